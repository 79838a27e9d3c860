package app.core;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class TreeProfileUtils {

    private TreeProfileUtils() {
    }

    /**
     * Finds the view with the given id among the descendants of rootView (the root's own id is not
     * matched), as the generated view bindings look their views up. Null when there is none.
     */
    public static <T extends View> T findViewByIdDeep(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
