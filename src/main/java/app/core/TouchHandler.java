/*
 * Touch listener whose behavior depends on kind: kind 0 hides a MapOverlayHolder on release and
 * consumes every event, kind 1 delays a popup runnable, and any other kind feeds a GestureDetector
 * only while the Checkable view is checked.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.PopupWindow;

public final class TouchHandler implements View.OnTouchListener {

	public final int kind;
	public final Object target;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (kind) {
			case 0:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((MapOverlayHolder) target).hide();
				}
				return true;
			case 1:
				int action = event.getAction();
				int x = (int)event.getX();
				int y = (int)event.getY();
				PopupController this_ = (PopupController)target;
				if (action == MotionEvent.ACTION_DOWN) {
					PopupWindow popup = this_.popup;
					// A press inside a showing popup's bounds posts the runnable after 250 ms, and
					// a release removes it, so a shorter tap never runs it; kind 1 never consumes
					// events.
					if (popup != null
							&& popup.isShowing()
							&& x >= 0
							&& x < this_.popup.getWidth()
							&& y >= 0
							&& y < this_.popup.getHeight()) {
						this_.handler.postDelayed(this_.popupRunnable, 250L);
						return false;
					}
				}

				if (action == MotionEvent.ACTION_UP) {
					this_.handler.removeCallbacks(this_.popupRunnable);
				}
				return false;
			default:
				return ((Checkable) view).isChecked() ? ((GestureDetector) target).onTouchEvent(event) : false;
		}
	}

	public TouchHandler(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}
}
