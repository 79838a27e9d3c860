/*
 * Gives typed access to the camera settings screen: watermark position, size and background mode
 * groups, text and background color grids, a background alpha slider with its value text, the
 * diameter guide switch, a watermark preview, and the save, cancel and back controls. inflate
 * produces the tree and calls bind, which looks up 26 children by ID in order and builds the
 * binding from the root plus 15 of them. The remaining 11 (individual radio buttons and the
 * preview box) are only checked for presence: a layout lacking any of them still fails bind with a
 * NullPointerException naming that ID.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.zalvorio.cam.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityCameraSettingsBinding {
    /**
     * The root passed to bind, cast to LinearLayout; the scrolling content sits below it.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView alphaValueText;

    @NonNull
    public final SeekBar bgAlphaSeekBar;

    @NonNull
    public final GridLayout bgColorRow;

    @NonNull
    public final LinearLayout bgColorSection;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final LinearLayout cameraSettingsTitle;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final SwitchMaterial diameterBaseGuideSwitch;

    @NonNull
    public final TextView previewWatermarkText;

    @NonNull
    public final Button saveButton;

    /**
     * A scroll container inside the root, not the root itself, so it is found by ID like any other
     * child.
     */
    @NonNull
    public final NestedScrollView settingsScroll;

    @NonNull
    public final GridLayout textColorRow;

    /**
     * The radio groups are kept while their buttons are not, so their children are reached through
     * these groups or by ID.
     */
    @NonNull
    public final RadioGroup watermarkBgModeGroup;

    @NonNull
    public final RadioGroup watermarkPositionGroup;

    @NonNull
    public final RadioGroup watermarkSizeGroup;

    @NonNull
    public static ActivityCameraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraSettingsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot
    ) {
        // No attachment by the inflater, so the returned view is this layout's root; root only
        // helps create layout params.
        View view = inflater.inflate(R.layout.activity_camera_settings, root, false);
        // Using root here requires it to be non-null whenever attachToRoot is true.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Takes only the 16 views the binding exposes; the presence-checked buttons and preview box
     * never reach it.
     */
    public ActivityCameraSettingsBinding(
        @NonNull LinearLayout rootLayout,
        @NonNull TextView alphaValueText,
        @NonNull SeekBar bgAlphaSeekBar,
        @NonNull GridLayout bgColorRow,
        @NonNull LinearLayout bgColorSection,
        @NonNull ImageButton backButton,
        @NonNull LinearLayout cameraSettingsTitle,
        @NonNull Button cancelButton,
        @NonNull SwitchMaterial diameterBaseGuideSwitch,
        @NonNull TextView previewWatermarkText,
        @NonNull Button saveButton,
        @NonNull NestedScrollView settingsScroll,
        @NonNull GridLayout textColorRow,
        @NonNull RadioGroup watermarkBgModeGroup,
        @NonNull RadioGroup watermarkPositionGroup,
        @NonNull RadioGroup watermarkSizeGroup
    ) {
        this.rootLayout = rootLayout;
        this.alphaValueText = alphaValueText;
        this.bgAlphaSeekBar = bgAlphaSeekBar;
        this.bgColorRow = bgColorRow;
        this.bgColorSection = bgColorSection;
        this.backButton = backButton;
        this.cameraSettingsTitle = cameraSettingsTitle;
        this.cancelButton = cancelButton;
        this.diameterBaseGuideSwitch = diameterBaseGuideSwitch;
        this.previewWatermarkText = previewWatermarkText;
        this.saveButton = saveButton;
        this.settingsScroll = settingsScroll;
        this.textColorRow = textColorRow;
        this.watermarkBgModeGroup = watermarkBgModeGroup;
        this.watermarkPositionGroup = watermarkPositionGroup;
        this.watermarkSizeGroup = watermarkSizeGroup;
    }

    @NonNull
    public static ActivityCameraSettingsBinding bind(@NonNull View rootView) {
        // Keeps the ID of the current lookup so the failure path can report it.
        int id;

        // Every null lookup breaks out of this block to the throw below; the first missing ID in
        // lookup order is the one reported.
        missingId:
        {
            id = R.id.alphaValueText;
            TextView alphaValueText = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (alphaValueText == null) {
                break missingId;
            }

            id = R.id.bgAlphaSeekBar;
            SeekBar bgAlphaSeekBar = (SeekBar) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (bgAlphaSeekBar == null) {
                break missingId;
            }

            id = R.id.bgColorRow;
            GridLayout bgColorRow = (GridLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (bgColorRow == null) {
                break missingId;
            }

            id = R.id.bgColorSection;
            LinearLayout bgColorSection = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (bgColorSection == null) {
                break missingId;
            }

            // bgNone and bgTextBox must exist for bind to succeed even though no field stores
            // them.
            id = R.id.bgNone;
            RadioButton bgNone = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (bgNone == null) {
                break missingId;
            }

            id = R.id.bgTextBox;
            RadioButton bgTextBox = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (bgTextBox == null) {
                break missingId;
            }

            // The layout ID is btnBack; the field is named backButton.
            id = R.id.btnBack;
            ImageButton backButton = (ImageButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.cameraSettingsTitle;
            LinearLayout cameraSettingsTitle = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (cameraSettingsTitle == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            Button cancelButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.diameterBaseGuideSwitch;
            SwitchMaterial diameterBaseGuideSwitch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (diameterBaseGuideSwitch == null) {
                break missingId;
            }

            // The five position buttons are required in the layout but are not kept after this
            // check.
            id = R.id.posBottomLeft;
            RadioButton posBottomLeft = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (posBottomLeft == null) {
                break missingId;
            }

            id = R.id.posBottomRight;
            RadioButton posBottomRight = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (posBottomRight == null) {
                break missingId;
            }

            id = R.id.posCenter;
            RadioButton posCenter = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (posCenter == null) {
                break missingId;
            }

            id = R.id.posTopLeft;
            RadioButton posTopLeft = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (posTopLeft == null) {
                break missingId;
            }

            id = R.id.posTopRight;
            RadioButton posTopRight = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (posTopRight == null) {
                break missingId;
            }

            // Checked like the other children, yet it is not passed to the constructor; only
            // previewWatermarkText is kept.
            id = R.id.previewBox;
            FrameLayout previewBox = (FrameLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (previewBox == null) {
                break missingId;
            }

            id = R.id.previewWatermarkText;
            TextView previewWatermarkText = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (previewWatermarkText == null) {
                break missingId;
            }

            id = R.id.saveButton;
            Button saveButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.settingsScroll;
            NestedScrollView settingsScroll = (NestedScrollView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (settingsScroll == null) {
                break missingId;
            }

            // The three size buttons follow the same presence-only rule as the position buttons.
            id = R.id.sizeLarge;
            RadioButton sizeLarge = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (sizeLarge == null) {
                break missingId;
            }

            id = R.id.sizeMedium;
            RadioButton sizeMedium = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (sizeMedium == null) {
                break missingId;
            }

            id = R.id.sizeSmall;
            RadioButton sizeSmall = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (sizeSmall == null) {
                break missingId;
            }

            id = R.id.textColorRow;
            GridLayout textColorRow = (GridLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (textColorRow == null) {
                break missingId;
            }

            id = R.id.watermarkBgModeGroup;
            RadioGroup watermarkBgModeGroup = (RadioGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (watermarkBgModeGroup == null) {
                break missingId;
            }

            id = R.id.watermarkPositionGroup;
            RadioGroup watermarkPositionGroup = (RadioGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (watermarkPositionGroup == null) {
                break missingId;
            }

            id = R.id.watermarkSizeGroup;
            RadioGroup watermarkSizeGroup = (RadioGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (watermarkSizeGroup == null) {
                break missingId;
            }

            // Reached only after all 26 lookups pass; the root must be a LinearLayout for the cast
            // to succeed.
            return new ActivityCameraSettingsBinding((LinearLayout) rootView, alphaValueText,
                bgAlphaSeekBar, bgColorRow, bgColorSection, backButton, cameraSettingsTitle,
                cancelButton, diameterBaseGuideSwitch, previewWatermarkText, saveButton, settingsScroll,
                textColorRow, watermarkBgModeGroup, watermarkPositionGroup, watermarkSizeGroup);
        }

        // Maps the failing numeric ID to its resource name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
