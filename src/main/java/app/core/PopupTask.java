/*
 * Runnable that carries out one of two deferred DropdownPopup actions, chosen by kind. Kind 0
 * finishes a close: it applies the flags still pending and resets the closing state. Any other
 * kind shows the popup window and reveals its anchor view, fading it in when possible. The task
 * reads and writes the popup's fields directly, so it touches the popup's views and belongs on
 * their thread.
 */
package app.core;

import android.view.View;

public final class PopupTask implements Runnable {

    public final int kind;

    public final DropdownPopup popup;

    public PopupTask(DropdownPopup dropdownPopup, int kind) {
        this.kind = kind;
        this.popup = dropdownPopup;
    }

    @Override
    public final void run() {
        ViewAnimator viewAnimator;
        int kind = this.kind;
        DropdownPopup dropdownPopup = this.popup;
        switch (kind) {
            case 0:
                // Bits 1 and 4096 are tested separately, so both flags can be applied in one run.
                // pendingFlags is then cleared so they are not applied again.
                if ((dropdownPopup.pendingFlags & 1) != 0) {
                    dropdownPopup.applyFlag(0);
                }
                if ((dropdownPopup.pendingFlags & 4096) != 0) {
                    dropdownPopup.applyFlag(108);
                }
                dropdownPopup.closing = false;
                dropdownPopup.pendingFlags = 0;
                return;
            default:
                dropdownPopup.popupWindow.showAtLocation(dropdownPopup.anchorView, 55, 0, 0);
                ViewAnimator runningAnimator = dropdownPopup.currentAnimator;
                // A fade still in progress is cancelled first so that two animators do not both
                // drive the anchor's alpha.
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }
                View view = dropdownPopup.contentView;
                // The fade runs only when it is enabled and the content view has been laid out;
                // otherwise the anchor is shown at once at full alpha and made visible.
                boolean animateIn = dropdownPopup.enterAnimated && view != null && view.isLaidOut();
                View anchor = dropdownPopup.anchorView;
                if (animateIn) {
                    anchor.setAlpha(0.0f);
                    viewAnimator = _ViewExtensionsKt.viewAnimator(dropdownPopup.anchorView);
                    viewAnimator.alpha(1.0f);
                    dropdownPopup.currentAnimator = viewAnimator;
                    // The animator is kept in currentAnimator so a later run can cancel it.
                    viewAnimator.setListener(new AnimationEndListener(this, 0));
                    return;
                }
                anchor.setAlpha(1.0f);
                dropdownPopup.anchorView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
