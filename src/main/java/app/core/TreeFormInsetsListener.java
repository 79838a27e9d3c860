package app.core;

import android.view.View;
import android.widget.EditText;

import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.databinding.ActivityTreeFormBinding;

import java.util.List;

/**
 * Lifts the bottom bar above the keyboard and pads the scroll view by the same amount. After
 * layout it restores focus to a pending field.
 */
public final class TreeFormInsetsListener extends InsetsAnimationCallback {
    public final TreeFormActivity activity;
    public final int bottomPadding;

    public TreeFormInsetsListener(TreeFormActivity treeFormActivity, int i) {
        super(1);
        this.activity = treeFormActivity;
        this.bottomPadding = i;
    }

    @Override
    public final void onPostLayout(InsetsAnimation animation) {
        TreeFormActivity treeFormActivity = this.activity;
        EditText editText = treeFormActivity.pendingFocusField;
        if (editText == null) {
            return;
        }
        // Cleared before posting, so each pending field gets its focus request only once.
        treeFormActivity.pendingFocusField = null;
        ActivityTreeFormBinding activityTreeFormBinding = treeFormActivity.binding;
        if (activityTreeFormBinding == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        // Posted, so the focus search runs later on the main loop and not inside this callback.
        activityTreeFormBinding.treeFormScroll.post(new SearchFocusRunnable(treeFormActivity, editText));
    }

    @Override
    public final WindowInsetsCompat2 onApplyInsets(WindowInsetsCompat2 insets, List runningAnimations) {
        NullChecks.checkNotNullParameter(insets, "insets");
        NullChecks.checkNotNullParameter(runningAnimations, "runningAnimations");
        // Bottom inset of insets type 8 (the IME).
        int i = insets.impl.getInsets(8).bottom;
        TreeFormActivity treeFormActivity = this.activity;
        ActivityTreeFormBinding activityTreeFormBinding = treeFormActivity.binding;
        if (activityTreeFormBinding == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        // The translation is negative so the bar moves up. A hidden keyboard gives an inset of 0,
        // which puts the bar back.
        activityTreeFormBinding.treeFormBottomBar.setTranslationY(-i);
        ActivityTreeFormBinding activityTreeFormBinding2 = treeFormActivity.binding;
        if (activityTreeFormBinding2 == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        View view = activityTreeFormBinding2.treeFormScroll;
        NullChecks.checkNotNullExpression(view, "treeFormScroll");
        // Padding is recomputed from the fixed base each time, so it never accumulates. For
        // example, a base of 48 and a 600 px inset give 648.
        int i2 = this.bottomPadding + i;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i2);
        return insets;
    }
}
