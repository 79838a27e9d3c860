/*
 * Sets up the project creation screen: edge-to-edge layout with screen padding, then the create
 * button's CreateClickListener. On Android 11 and later without all-files access it first opens
 * the system settings page for granting that access to this app.
 */
package com.zalvorio.cam;

import app.core.CreateClickListener;
import app.core.ViewInsetsKt;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.databinding.ActivityCreateProjectBinding;

public final class CreateProjectActivity extends AppCompatActivity {
    public static final int $stable = 0;
    public ActivityCreateProjectBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = ActivityCreateProjectBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        ViewInsetsKt.applyEdgeToEdge(this);
        ScrollView rootView = binding.rootView;
        // Inset padding is applied to the scroll view as well as the fixed padding_screen
        // dimension.
        ViewInsetsKt.applyPaddingInset(rootView, true, true, getResources().getDimensionPixelSize(R.dimen.padding_screen));
        // Ask for all-files access on Android 11+ when it has not been granted yet
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            // The package: URI points the settings screen at this app rather than at a list of all
            // apps.
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The call does not wait for a result, so the button is wired even when access is
            // never granted.
            startActivity(intent);
        }
        binding.createButton.setOnClickListener(new CreateClickListener(this, 1));
    }
}
