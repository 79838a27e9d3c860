/*
 * Collects the views of the license panel: two LinearLayout panels, four line TextViews, the
 * hardware ID value and an activation button. bind looks them up under IDs prefixed with settings,
 * while the fields drop that prefix; for example, R.id.settingsLicenseKeyLine fills
 * licenseKeyLine. The root must be a MaterialCardView but is not stored. settingsLicenseTitle must
 * exist but is not stored either. Any absent ID or wrong root type stops bind before a binding
 * exists.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding for include_license_panel.
 */
public final class IncludeLicensePanelBinding {
    @NonNull public final LinearLayout activePanel;
    @NonNull public final TextView activeStatusLine;
    @NonNull public final LinearLayout inactivePanel;
    @NonNull public final TextView licenseKeyLine;
    @NonNull public final TextView licenseStatusLine;
    @NonNull public final TextView licenseTimeLine;
    @NonNull public final Button openActivationButton;
    /**
     * Declared last but passed first to the constructor, so the argument order and the field order
     * differ.
     */
    @NonNull public final TextView hardwareIdValue;

    /**
     * hardwareIdValue comes first, followed by the other seven in field order. Callers must follow
     * this parameter order, not the field list.
     */
    public IncludeLicensePanelBinding(
        @NonNull TextView hardwareIdValue,
        @NonNull LinearLayout activePanel,
        @NonNull TextView activeStatusLine,
        @NonNull LinearLayout inactivePanel,
        @NonNull TextView licenseKeyLine,
        @NonNull TextView licenseStatusLine,
        @NonNull TextView licenseTimeLine,
        @NonNull Button openActivationButton
    ) {
        this.hardwareIdValue = hardwareIdValue;
        this.activePanel = activePanel;
        this.activeStatusLine = activeStatusLine;
        this.inactivePanel = inactivePanel;
        this.licenseKeyLine = licenseKeyLine;
        this.licenseStatusLine = licenseStatusLine;
        this.licenseTimeLine = licenseTimeLine;
        this.openActivationButton = openActivationButton;
    }

    @NonNull
    public static IncludeLicensePanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeLicensePanelBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Attachment is done with addView below, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.include_license_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nine IDs are checked, and the root is cast between the third and the fourth. Failures come
     * in this order: hardware ID value, active panel, active status line, root type, inactive
     * panel, key, status, time and title lines, then the activation button. For example, a layout
     * that has all nine views but no card root fails with ClassCastException at the cast. A layout
     * missing only settingsLicenseTimeLine fails with that name in the message.
     */
    @NonNull
    public static IncludeLicensePanelBinding bind(@NonNull View rootView) {
        int id = R.id.settingsHardwareIdValue;
        @Nullable TextView hardwareIdValue = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (hardwareIdValue == null) {
            return missingId(rootView, id);
        }
        id = R.id.settingsLicenseActivePanel;
        @Nullable LinearLayout activePanel = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (activePanel == null) {
            return missingId(rootView, id);
        }
        id = R.id.settingsLicenseActiveStatusLine;
        @Nullable TextView activeStatusLine = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (activeStatusLine == null) {
            return missingId(rootView, id);
        }
        // The root must be a MaterialCardView
        MaterialCardView rootCard = (MaterialCardView) rootView;
        // Lookups from here on run only for a MaterialCardView root. A wrong root type is reported
        // before any of these IDs are checked.
        id = R.id.settingsLicenseInactivePanel;
        @Nullable LinearLayout inactivePanel = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (inactivePanel == null) {
            return missingId(rootView, id);
        }
        id = R.id.settingsLicenseKeyLine;
        @Nullable TextView licenseKeyLine = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (licenseKeyLine == null) {
            return missingId(rootView, id);
        }
        id = R.id.settingsLicenseStatusLine;
        @Nullable TextView licenseStatusLine = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (licenseStatusLine == null) {
            return missingId(rootView, id);
        }
        id = R.id.settingsLicenseTimeLine;
        @Nullable TextView licenseTimeLine = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (licenseTimeLine == null) {
            return missingId(rootView, id);
        }
        id = R.id.settingsLicenseTitle;
        // The title must exist, but it is not passed on, so the binding offers no handle to it.
        @Nullable TextView licenseTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (licenseTitle == null) {
            return missingId(rootView, id);
        }
        id = R.id.settingsOpenActivationButton;
        @Nullable Button openActivationButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (openActivationButton == null) {
            return missingId(rootView, id);
        }
        // Arguments follow the constructor's parameter order, with hardwareIdValue first. Several
        // are TextViews, so swapping two of them still compiles but assigns views to the wrong
        // fields.
        return new IncludeLicensePanelBinding(
            hardwareIdValue,
            activePanel,
            activeStatusLine,
            inactivePanel,
            licenseKeyLine,
            licenseStatusLine,
            licenseTimeLine,
            openActivationButton
        );
    }

    @NonNull
    private static IncludeLicensePanelBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
