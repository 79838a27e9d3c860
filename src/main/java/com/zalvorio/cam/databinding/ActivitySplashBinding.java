/*
 * Inflates or wraps the splash layout but exposes no views. bind only checks that the root is a
 * non-null FrameLayout.
 */
package com.zalvorio.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

public final class ActivitySplashBinding {
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // A cast of null would not throw, so null is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a FrameLayout; the cast fails otherwise.
    FrameLayout layout = (FrameLayout) rootView;
    // The binding holds no references, so creating it only confirms the root's type.
    return new ActivitySplashBinding();
  }
}
