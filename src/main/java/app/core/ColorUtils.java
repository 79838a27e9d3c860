/*
 * Supplies the fixed watermark color palette, builds circular swatch drawables with an optional
 * outline, and looks up a color for each category by its enum ordinal.
 */
package app.core;

import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.zalvorio.cam.R;

import java.util.List;

public abstract class ColorUtils {
    // 10 Colors: Green (#4CAF50), Yellow (#FFEB3B), Red (#F44336), Orange (#FF9800), Blue (#2196F3), Cyan (#00BCD4), Purple (#9C27B0), Gray (#9E9E9E), Black (#212121), White (#FFFFFF)
    public static final List colors = Arrays.asList(new ColorOption[]{new ColorOption(WatermarkColor.GREEN.argb, WatermarkColor.GREEN), new ColorOption(WatermarkColor.YELLOW.argb, WatermarkColor.YELLOW), new ColorOption(WatermarkColor.RED.argb, WatermarkColor.RED), new ColorOption(WatermarkColor.ORANGE.argb, WatermarkColor.ORANGE), new ColorOption(WatermarkColor.BLUE.argb, WatermarkColor.BLUE), new ColorOption(WatermarkColor.CYAN.argb, WatermarkColor.CYAN), new ColorOption(WatermarkColor.PURPLE.argb, WatermarkColor.PURPLE), new ColorOption(WatermarkColor.GRAY.argb, WatermarkColor.GRAY), new ColorOption(WatermarkColor.BLACK.argb, WatermarkColor.BLACK), new ColorOption(WatermarkColor.WHITE.argb, WatermarkColor.WHITE)});

    public static GradientDrawable createSwatchDrawable(int color, Integer strokeColor, float strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL, so swatches are drawn as circles.
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(color);
        // An explicit stroke is used only when a stroke color is given and the width is positive;
        // otherwise only white fills get the gray outline, and -1 is opaque white, the same value
        // parsed #FFFFFF gives.
        if (strokeColor != null && strokeWidth > 0.0f) {
            // The width is truncated to int and floored at 2 pixels, so 1.7f becomes 1 and then 2,
            // while 3.9f becomes 3.
            int i = (int) strokeWidth;
            gradientDrawable.setStroke(i >= 2 ? i : 2, strokeColor.intValue());
        } else if (color == -1 || color == Color.parseColor("#FFFFFF")) {
            // White swatches get a gray outline so they stay visible
            gradientDrawable.setStroke(2, Color.parseColor("#666666"));
        }
        return gradientDrawable;
    }

    public static int getCategoryColor(Category category) {
        // Relies on Category's declaration order: ordinals 0 to 4 map to fixed colors, and any
        // other ordinal throws NoWhenBranchMatchedException.
        switch (category.ordinal()) {
            case 0:
                return Color.parseColor("#40916C");
            case 1:
                return Color.parseColor("#2196F3");
            case 2:
                return Color.parseColor("#4CAF50");
            case 3:
                return Color.parseColor("#FF9800");
            case 4:
                return Color.parseColor("#9E9E9E");
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
