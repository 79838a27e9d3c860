/*
 * Hides the soft keyboard on every scroll of the view it is attached to, whatever the direction or
 * distance.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardOnScroll implements View.OnScrollChangeListener {

    public final Activity activity;

    public HideKeyboardOnScroll(Activity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "activity");
        // With nothing focused, the decor view stands in, so hideSoftInputFromWindow still gets a
        // window token.
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            focusView = activity.getWindow().getDecorView();
            Intrinsics.checkNotNullExpressionValue(focusView, "getDecorView(...)");
        }
        Object systemService = activity.getSystemService(InputMethodManager.class);
        // The instanceof test also rejects a null service; in that case nothing is hidden.
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null) {
            // Flag 0 sets no conditions on hiding, so the keyboard is hidden even if it was shown
            // explicitly.
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
