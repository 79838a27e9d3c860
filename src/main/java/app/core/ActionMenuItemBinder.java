/*
 * Links a view's touch gestures to a popup owned by an action presenter, for either a single
 * action item or the overflow button, chosen by kind. getPopup finds the popup through the view's
 * presenter, onForwardingStarted opens it, and onForwardingStopped closes it. The forwarding logic
 * in TouchForwarder decides when these methods are called.
 */
package app.core;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class ActionMenuItemBinder extends TouchForwarder {
    // 0: forwards for an ActionMenuItemView, 1: forwards for an overflow button.
    public final int kind;
    public final View view;

    /**
     * The anchor goes to TouchForwarder, while button is kept as the view whose presenter supplies
     * and shows the overflow popup.
     */
    public ActionMenuItemBinder(OverflowButton button, OverflowButton anchor) {
        super(anchor);
        this.kind = 1;
        this.view = button;
    }

    @Override
    public final PopupHandle getPopup() {
        switch (this.kind) {
            case 0:
                // Returns null when the item view has no M0 callback or when its presenter has no
                // action button popup yet.
                PopupCallback callback = ((ActionMenuItemView) this.view).M0;
                if (callback != null) {
                    PopupHelper helper = ((ItemPopupCallback) callback).presenter.actionButtonPopup;
                    if (helper != null) {
                        return helper.getPopup();
                    }
                    return null;
                }
                return null;
            default:
                PopupHelper overflowHelper = ((OverflowButton) this.view).presenter.overflowPopup;
                if (overflowHelper == null) {
                    return null;
                }
                return overflowHelper.getPopup();
        }
    }

    @Override
    public final boolean onForwardingStarted() {
        switch (this.kind) {
            case 0:
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) this.view;
                ItemInvoker invoker = actionMenuItemView.K0;
                // For an item, forwarding counts as started only if invoking the item left its
                // popup showing; a missing invoker or a refused invoke yields false.
                if (invoker != null && invoker.invokeItem(actionMenuItemView.H0)) {
                    PopupHandle popup = getPopup();
                    return popup != null && popup.isShowing();
                }
                return false;
            default:
                OverflowButton overflowButton = (OverflowButton) this.view;
                // Returns true regardless of whether showOverflowMenu opened anything.
                overflowButton.presenter.showOverflowMenu();
                return true;
        }
    }

    @Override
    public boolean onForwardingStopped() {
        switch (this.kind) {
            case 1:
                ActionPresenter presenter = ((OverflowButton) this.view).presenter;
                // While pendingOpenRunnable is set, nothing is hidden and false is returned.
                if (presenter.pendingOpenRunnable == null) {
                    presenter.hideOverflowMenu();
                    return true;
                }
                return false;
            default:
                return super.onForwardingStopped();
        }
    }

    public ActionMenuItemBinder(ActionMenuItemView actionMenuItemView) {
        super(actionMenuItemView);
        this.kind = 0;
        this.view = actionMenuItemView;
    }
}
