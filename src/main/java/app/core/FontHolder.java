package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The colour picker of the category editor: one swatch a colour of ColorUtils.colors. */
public final class FontHolder {

    /**
     * Fills the container with the swatches, the selected one outlined. A tap hands the colour to
     * the callback and draws the row again with that colour selected.
     */
    public static void setupColorPicker(Context context, LinearLayout container, int selected, Function1 onPicked) {
        container.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (32 * density);
        for (Object item : ColorUtils.colors) {
            int color = ((ColorOption) item).swatchColor;
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd((int) (8 * density));
            swatch.setLayoutParams(params);
            swatch.setBackground(ColorUtils.createSwatchDrawable(color, color == selected ? 0xFF000000 : null, 3 * density));
            swatch.setOnClickListener(v -> {
                onPicked.invoke(color);
                setupColorPicker(context, container, color, onPicked);
            });
            container.addView(swatch, params);
        }
    }
}
