/*
 * Creates views for a layout inflater: fixed AppCompat widgets for common tags, and any other View
 * class by name through reflection. createView resolves the class from an optional package prefix,
 * looks up its (Context, AttributeSet) constructor and caches it by the bare name in a static map
 * shared by all instances. The constructor is then invoked with the constructorArgs array as it
 * stands.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.SimpleArrayMap;

import com.zalvorio.cam.R;

import java.lang.reflect.Constructor;

public class ViewInflater {

    /**
     * Matches the two-argument constructor that layout inflation requires every View class to
     * provide.
     */
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE = { Context.class, AttributeSet.class };

    public static final int[] ON_CLICK_ATTRS = { android.R.attr.onClick };

    public static final int[] ACCESSIBILITY_HEADING_ATTRS =
            new int[] { android.R.attr.accessibilityHeading };
    public static final int[] PANE_TITLE_ATTRS =
            new int[] { android.R.attr.accessibilityPaneTitle };
    public static final int[] SCREEN_READER_FOCUSABLE_ATTRS =
            new int[] { android.R.attr.screenReaderFocusable };

    /**
     * Package prefixes tried for tags given without a package.
     */
    public static final String[] WIDGET_PACKAGE_PREFIXES =
            new String[] { "android.widget.", "android.view.", "android.webkit." };

    /**
     * Keyed by the tag name without its prefix, so the first constructor cached for a name is
     * reused later whatever prefix is passed.
     */
    public static final SimpleArrayMap CONSTRUCTOR_CACHE =
            new SimpleArrayMap(0);

    /**
     * createView passes this array to newInstance unchanged, so a Context and an AttributeSet must
     * be stored in it before each call.
     */
    public final Object[] constructorArgs = new Object[2];


    public AppCompatTextView createTextView(
            Context context, AttributeSet attrs) {
        return new AppCompatTextView(context, attrs);
    }

    public AppCompatButton createButton(
            Context context, AttributeSet attrs) {
        // Button and checkbox pass their theme style attribute as the default style, so the
        // theme's button and checkbox styles apply.
        return new AppCompatButton(context, attrs, R.attr.buttonStyle);
    }

    public AppCompatCheckBox createCheckBox(
            Context context, AttributeSet attrs) {
        return new AppCompatCheckBox(context, attrs, R.attr.checkboxStyle);
    }

    public AppCompatImageView createImageView(
            Context context, AttributeSet attrs) {
        return new AppCompatImageView(context, attrs);
    }

    public AppCompatSpinner createSpinner(
            Context context, AttributeSet attrs) {
        return new AppCompatSpinner(context, attrs);
    }

    public final View createView(
            Context context,
            String name,
            String prefix) {
        Constructor<? extends View> constructor = (Constructor<? extends View>) CONSTRUCTOR_CACHE.get(name);
        try {
            if (constructor == null) {
                // Class not found in the cache, see if it's real, and try to add it
                final Class<? extends View> clazz = Class.forName(
                        prefix != null ? prefix.concat(name) : name,
                        false,
                        context.getClassLoader()).asSubclass(View.class);

                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                CONSTRUCTOR_CACHE.put(name, constructor);
            }
            constructor.setAccessible(true);
            // Any failure (class missing, wrong type, no matching constructor or a throwing
            // constructor) is caught below and turned into a null result.
            return constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            // The view could not be created
            return null;
        }
    }

}
