/*
 * Dismisses the owner's popup content as soon as the user starts a touch scroll in its list,
 * unless the popup's input method mode is INPUT_METHOD_NOT_NEEDED or it has no content view.
 */
package app.core;

import android.os.Handler;
import android.widget.AbsListView;

public final class PopupScrollListener implements AbsListView.OnScrollListener {

    public final PopupController owner;

    public PopupScrollListener(PopupController popupController) {
        this.owner = popupController;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 1 is SCROLL_STATE_TOUCH_SCROLL; fling and idle states are ignored.
        if (scrollState == 1) {
            PopupController listPopupWindow = this.owner;
            if (listPopupWindow.popupWindow.getInputMethodMode() == 2 || listPopupWindow.popupWindow.getContentView() == null) {
                return;
            }
            Handler handler = listPopupWindow.handler;
            DismissTask runnable = listPopupWindow.dismissTask;
            // The posted copy is removed before running the task directly, so it does not run a
            // second time from the handler queue.
            handler.removeCallbacks(runnable);
            runnable.run();
        }
    }
}
