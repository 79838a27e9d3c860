/*
 * Gives typed access to the views of the activation layout. inflate builds the view tree from the
 * layout resource and passes its root to bind, which looks up each required child by ID and hands
 * them, with the root, to the constructor that stores them in final fields. A missing child makes
 * bind throw instead of returning, so a binding it returns holds every declared view.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

public final class ActivityActivationBinding {
    @NonNull
    public final ScrollView rootScrollView;

    @NonNull
    public final Button activateButton;

    @NonNull
    public final ProgressBar activationProgress;

    @NonNull
    public final Button copyHardwareIdButton;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView hardwareIdValue;

    @NonNull
    public final EditText licenseInput;

    @NonNull
    public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityActivationBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot
    ) {
        // The inflater is told not to attach, so it returns the layout's own root rather than the
        // parent; root is still passed so the inflater can build layout params that suit it.
        View view = inflater.inflate(R.layout.activity_activation, root, false);
        // Attachment is done here instead; root is dereferenced on this path, so a caller asking
        // to attach must pass a non-null parent.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public ActivityActivationBinding(
        @NonNull ScrollView rootScrollView,
        @NonNull Button activateButton,
        @NonNull ProgressBar activationProgress,
        @NonNull Button copyHardwareIdButton,
        @NonNull TextView errorText,
        @NonNull TextView hardwareIdValue,
        @NonNull EditText licenseInput
    ) {
        this.rootScrollView = rootScrollView;
        this.activateButton = activateButton;
        this.activationProgress = activationProgress;
        this.copyHardwareIdButton = copyHardwareIdButton;
        this.errorText = errorText;
        this.hardwareIdValue = hardwareIdValue;
        this.licenseInput = licenseInput;
    }

    @NonNull
    public static ActivityActivationBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; after a break it still names the view that came
        // back null.
        int id;

        // A failed lookup breaks out of this labeled block, skipping the return and falling
        // through to the throw; lookups run top to bottom, so only the first missing view is
        // reported.
        missingId:
        {
            id = R.id.activateButton;
            Button activateButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (activateButton == null) {
                break missingId;
            }

            id = R.id.activationProgress;
            ProgressBar activationProgress = (ProgressBar) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (activationProgress == null) {
                break missingId;
            }

            id = R.id.copyHardwareIdButton;
            Button copyHardwareIdButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (copyHardwareIdButton == null) {
                break missingId;
            }

            id = R.id.errorText;
            TextView errorText = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.hardwareIdValue;
            TextView hardwareIdValue = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (hardwareIdValue == null) {
                break missingId;
            }

            id = R.id.licenseInput;
            EditText licenseInput = (EditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (licenseInput == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; the cast requires the bound view to be
            // a ScrollView.
            return new ActivityActivationBinding((ScrollView) rootView, activateButton,
                activationProgress, copyHardwareIdButton, errorText, hardwareIdValue, licenseInput);
        }

        // Turns the numeric ID back into its resource name, so the error names the layout ID
        // instead of an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
