/*
 * One class serves three roles, and target and state mean something different in each. As a
 * long-click handler it applies state to a side sheet behaviour. As a value mapper it marks a
 * camera session captured when a capture result matches state, then returns what the session's
 * result handler makes of it. As an insets callback it lifts the tree form's bottom bar by the
 * bottom inset and pads the form's scroll view by state plus that inset.
 */
package app.core;

import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import app.core.df0;
import app.core.gj0;

import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.databinding.ActivityTreeFormBinding;
import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetController implements LongClickHandler, ViewCallback, ValueMapper {
    public final Object target;
    public final int    state;

    public SideSheetController(Object target, int state) {
        this.target = target;
        this.state  = state;
    }

    @Override public boolean onLongClick(View v) {
        ((SideSheetBehavior)target).v(state);
        // Returning true consumes the long click.
        return true;
    }

    @Override public gj0 apply(Object t) {
        TotalCaptureResult result = (TotalCaptureResult)t;
        CameraSessionController controller = (CameraSessionController)target;
        
        // The captured state is set before the result reaches resultHandler, so the handler
        // already sees it.
        if (CaptureChecks.matches(state, result)) {
            controller.state = CameraSessionController.STATE_CAPTURED;
        }
        
        return controller.resultHandler.handle(result);
    }

    @Override public WindowInsetsCompat2 onApplyWindowInsets(View view, WindowInsetsCompat2 hp) {
        // Lift the bottom bar by the bottom inset and pad the scroll content to match
        int insetBottom = hp.impl.getInsets(8).bottom;
        TreeFormActivity activity = (TreeFormActivity)target;
        
        ActivityTreeFormBinding binding = activity.binding;
        
        if (binding == null) df0.F("binding");
            else binding.treeFormBottomBar.setTranslationY(-insetBottom);
        
        binding = activity.binding;
        // The binding is read and checked again before padding the scroll view.
        if(binding == null) df0.F("binding");
            else {
                View contentView = binding.treeFormScroll;
                
                contentView.setPadding(
                    contentView.getPaddingLeft(),
                    contentView.getPaddingTop(),
                    contentView.getPaddingRight(),
                    state+insetBottom
                );
            }
        
        // The insets are returned unchanged, so they still reach other handlers.
        return hp;
    }
}
