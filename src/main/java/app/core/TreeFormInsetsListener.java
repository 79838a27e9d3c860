/*
 * One object serves as both the keyboard animation callback and the plain insets listener, and
 * both routes go through onProgress. The bar and the padding therefore track the IME inset on each
 * animation frame and on each one-off insets pass.
 */
package app.core;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.databinding.ActivityTreeFormBinding;

import java.util.List;

/**
 * Lifts the bottom bar above the keyboard and pads the scroll view by the same amount, both while
 * the keyboard animates and when the insets are applied.
 */
public final class TreeFormInsetsListener extends WindowInsetsAnimationCompat.Callback implements OnApplyWindowInsetsListener {
    public final TreeFormActivity activity;
    public final int bottomPadding;

    public TreeFormInsetsListener(TreeFormActivity treeFormActivity, int i) {
        // This dispatch mode lets child views also receive the animation callbacks.
        super(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        this.activity = treeFormActivity;
        this.bottomPadding = i;
    }

    @Override
    public final WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        int i = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        ActivityTreeFormBinding binding = activity.binding;
        binding.treeFormBottomBar.setTranslationY(-i);
        View view = binding.treeFormScroll;
        // Padding is rebuilt from the fixed base each time instead of added to the current value,
        // so repeated calls never pile up; a base of 16 with an inset of 300 gives 316, and a
        // hidden keyboard gives back 16.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), this.bottomPadding + i);
        // The insets are returned unconsumed, so other listeners still see them.
        return insets;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return onProgress(insets, List.of());
    }
}
