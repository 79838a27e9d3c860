/*
 * Gates activation: onCreate sends already-activated users on to HomeActivity's settings tab and
 * finishes, otherwise it builds the activation screen and shows this device's hardware id. The
 * copy and activate buttons get ClickListener instances told apart by index, and setLoading and
 * showMessage update the same bound views, so they may only be called after onCreate has inflated
 * the binding.
 */
package com.zalvorio.cam;

import app.core.ActivationCheck;
import app.core.ClickListener;
import app.core.DeviceUtils;
import shared.AppHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.databinding.ActivityActivationBinding;

public final class ActivationActivity extends AppCompatActivity {
    public static final int $stable = 0;
    public ActivityActivationBinding binding;
    public String deviceId;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On this path the activity finishes before inflating, so binding and deviceId stay null.
        if (!ActivationCheck.needsActivation(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("open_settings_tab", true);
            // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
            intent.addFlags(603979776);
            startActivity(intent);
            finish();
            return;
        }
        binding = ActivityActivationBinding.inflate(getLayoutInflater());
        setContentView(binding.rootScrollView);
        AppHelpers.applyEdgeToEdge(this);
        ScrollView rootScrollView = binding.rootScrollView;
        AppHelpers.applyInsetsPadding(rootScrollView, false, false, getResources().getDimensionPixelSize(R.dimen.padding_screen), getResources().getDimensionPixelSize(R.dimen.padding_screen), 830);
        // Stored in a field as well as shown, so later handlers can read the same id without
        // recomputing it.
        String deviceId = this.deviceId = DeviceUtils.getHardwareId(this);
        binding.hardwareIdValue.setText(deviceId);
        binding.copyHardwareIdButton.setOnClickListener(new ClickListener(this, 0));
        binding.activateButton.setOnClickListener(new ClickListener(this, 1));
    }

    /**
     * While loading, every input is disabled and the progress view shown (0 is VISIBLE, 8 is
     * GONE); passing false reverses all four.
     */
    public final void setLoading(boolean z) {
        binding.activateButton.setEnabled(!z);
        binding.licenseInput.setEnabled(!z);
        binding.copyHardwareIdButton.setEnabled(!z);
        binding.activationProgress.setVisibility(z ? 0 : 8);
    }

    public final void showMessage(String str) {
        binding.errorText.setText(str);
        // Nothing in this class hides the message again once shown.
        binding.errorText.setVisibility(0);
    }
}
