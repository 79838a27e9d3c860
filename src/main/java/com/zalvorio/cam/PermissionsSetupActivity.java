/*
 * Shows whether the camera permission and, on Android 11 and later, all-files access are granted,
 * and sends the user to the system settings page for the latter. Every entry point (onCreate,
 * onResume, the result callback and the grant button) re-reads the state through
 * updatePermissionStatus and calls navigateToHome whenever AppUtils.hasAllPermissions returns
 * true. navigateToHome starts HomeActivity and finishes this screen. updatePermissionStatus
 * writes to binding, so it may run only after the layout has been inflated.
 */
package com.zalvorio.cam;

import app.core.AppUtils;
import app.core.ReportHelpers;
import app.core.ResultContract;
import shared.AppHelpers;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalvorio.cam.databinding.ActivityPermissionsSetupBinding;

/**
 * Shows the state of the camera and all-files-access permissions and leads the user
 * to the storage access settings.
 */
public final class PermissionsSetupActivity extends AppCompatActivity {

    public ActivityPermissionsSetupBinding binding;

    /**
     * This registers in a field initializer, which the Activity Result API allows before onCreate;
     * the callback ignores the result value and simply re-checks the state.
     */
    public final ActivityResultLauncher permissionLauncher =
        registerForActivityResult(
            new ResultContract(2),
            result -> {
                updatePermissionStatus();
                if (AppUtils.hasAllPermissions(this)) {
                    navigateToHome();
                }
            }
        );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skip this screen when no permission setup is needed.
        if (AppUtils.hasAllPermissions(this)) {
            navigateToHome();
            // The early return leaves binding unset, so nothing below this point may run in that
            // case.
            return;
        }

        binding = ActivityPermissionsSetupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AppHelpers.applyEdgeToEdge(this);
        AppHelpers.applyInsetsPadding(
            binding.rootContainer,
            false, false,
            getResources().getDimensionPixelSize(R.dimen.padding_screen),
            getResources().getDimensionPixelSize(R.dimen.padding_screen),
            830
        );

        // The grant button leads to requestAllFilesAccess.
        binding.permissionsGrantButton.setOnClickListener(v -> requestAllFilesAccess());

        updatePermissionStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the system settings page lands here, so the state is re-read to pick up
        // any change made there.
        updatePermissionStatus();
        if (AppUtils.hasAllPermissions(this)) {
            navigateToHome();
        }
    }

    /** Navigate to the Home screen and close this setup flow. */
    public void navigateToHome() {
        // The integrity check runs only when the FLAG_DEBUGGABLE bit is clear.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            ReportHelpers.enforceAppIntegrity(this);
        }
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes this screen from the back stack, so Back from HomeActivity does not
        // return here.
        finish();
    }

    /**
     * Ask for the camera permission when it is missing; else open the "All files access" settings
     * screen on Android 11+ when access is missing; otherwise refresh the permission state.
     */
    public void requestAllFilesAccess() {
        // The camera permission is asked for first, through the system dialog; its result
        // callback re-checks the state.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(android.Manifest.permission.CAMERA);
            return;
        }
        // Below API 30 there is no all-files-access page to open, and if access is already granted
        // none is needed, so both cases only refresh the state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
            updatePermissionStatus();
            if (AppUtils.hasAllPermissions(this)) {
                navigateToHome();
            }
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The package URI points the settings page at this app's own entry.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);

        // This hint stays until updatePermissionStatus replaces it, which happens only once
        // everything is granted.
        binding.permissionsStatus.setText(getString(R.string.permissions_storage_settings_hint));
    }

    /** Update UI text and button visibility based on permission state. */
    public void updatePermissionStatus() {
        boolean cameraGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        boolean storageGranted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storageGranted = Environment.isExternalStorageManager();
        } else {
            // Before Android 11, storage counts as granted, so only the camera result decides the
            // buttons.
            storageGranted = true;
        }

        binding.permissionsCameraStatus.setText(
            cameraGranted ? getString(R.string.permissions_status_granted)
                    : getString(R.string.permissions_status_needed)
        );

        binding.permissionsStorageStatus.setText(
            storageGranted ? getString(R.string.permissions_status_granted)
                    : getString(R.string.permissions_status_needed)
        );

        // With the camera granted but storage missing on Android 11, for example, Grant is shown,
        // Continue is hidden, and permissionsStatus keeps its earlier text.
        boolean everythingGranted = cameraGranted && storageGranted;
        binding.permissionsGrantButton.setVisibility(everythingGranted ? View.GONE : View.VISIBLE);
        binding.permissionsContinueButton.setVisibility(everythingGranted ? View.VISIBLE : View.GONE);
        // The listener is reassigned on every call, each time replacing the previous one with the
        // same action.
        binding.permissionsContinueButton.setOnClickListener(v -> navigateToHome());

        if (everythingGranted) {
            binding.permissionsStatus.setText(getString(R.string.permissions_all_granted));
        }
    }
}
