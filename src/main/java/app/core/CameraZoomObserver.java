package app.core;

import android.view.View;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.Observer;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.databinding.ActivityCameraBinding;

import java.util.Arrays;
import java.util.Locale;

/**
 * The camera's zoom state as it changes: the zoom toggle remembers the current and the smallest
 * ratio, shows only when the camera can zoom below 1x and reads the current ratio.
 */
public final class CameraZoomObserver implements Observer<ZoomState> {
	public final CameraActivity target;

	public CameraZoomObserver(CameraActivity target) {
		this.target = target;
	}

	@Override
	public void onChanged(ZoomState state) {
				CameraActivity activity = target;
				activity.setZoomEnd(state.getMinZoomRatio());
				activity.setZoomStart(state.getZoomRatio());
				// Added photos keep the toggle hidden (the camera setup hides it).
				boolean controlsHidden = activity.isAdditionalPhoto();
				if (!controlsHidden) {
					if (controlsHidden) {
						ActivityCameraBinding binding = activity.binding;
						if (binding == null) {
							Intrinsics.throwUninitializedPropertyAccessException("binding");
							throw null;
						}
						binding.zoomToggleButton.setVisibility(View.GONE);
					} else {
						ActivityCameraBinding binding = activity.binding;
						if (binding == null) {
							Intrinsics.throwUninitializedPropertyAccessException("binding");
							throw null;
						}
						int visibility;
						// The toggle shows only when the camera can zoom below 1x; minimum ratios
						// of 0.99 and above count as 1x. 8 and 0 are View.GONE and View.VISIBLE.
						if (!(activity.getZoomEnd() < 0.99F)) {
							visibility = 8;
						} else {
							visibility = 0;
						}
						binding.zoomToggleButton.setVisibility(visibility);
						binding = activity.binding;
						if (binding == null) {
							Intrinsics.throwUninitializedPropertyAccessException("binding");
							throw null;
						}
						float zoom = activity.getZoomStart();
						String s;
						// Any ratio of 0.99 or more reads "1×"; below that, one decimal with
						// Locale.US so the separator is always a dot, e.g. 0.6 gives "0.6×".
						if (!(zoom < 0.99F)) {
							s = "1×";
						} else {
							s = String.format(Locale.US, "%.1f×", Arrays.copyOf(new Object[]{zoom}, 1));
						}

						binding.zoomToggleButton.setText(s);
					}
				}
	}
}
