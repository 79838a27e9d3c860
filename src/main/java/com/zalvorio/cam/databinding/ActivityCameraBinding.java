/*
 * Gives typed access to the camera screen's views: the live preview, the still preview image and
 * its actions, the diameter guide overlay and its instruction, the watermark text, the sequence
 * panel, and the control and project bars. inflate creates the tree and defers to bind, which
 * resolves 22 children by ID one after another and passes them with the root to a 23-argument
 * constructor. The first child that cannot be found aborts bind with a NullPointerException
 * carrying that child's resource name, so no partly filled binding is returned.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvorio.cam.DiameterGuideOverlayView;
import com.zalvorio.cam.R;

public final class ActivityCameraBinding {
    /**
     * Obtained by casting the view given to bind, so it is the root the caller passed, not a
     * descendant.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button acceptButton;

    @NonNull
    public final Button addExtraPhotoButton;

    @NonNull
    public final LinearLayout bottomControlsContainer;

    @NonNull
    public final Button zoomToggleButton;

    @NonNull
    public final LinearLayout cameraControlsBar;

    @NonNull
    public final ImageButton cameraSettingsButton;

    @NonNull
    public final ImageButton galleryButton;

    public final ImageButton captureButton;

    @NonNull
    public final TextView diameterGuideInstruction;

    @NonNull
    public final DiameterGuideOverlayView diameterGuideOverlay;

    @NonNull
    public final Button editLastRecordButton;

    @NonNull
    public final Button finishProjectButton;

    @NonNull
    public final LinearLayout previewActions;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final LinearLayout projectActionsBar;

    @NonNull
    public final Button retakeButton;

    @NonNull
    public final EditText sequenceNumberInput;

    @NonNull
    public final LinearLayout sequencePanel;

    @NonNull
    public final Button sequenceSetButton;

    @NonNull
    public final Button skipPhotoButton;

    @NonNull
    public final TextView watermarkOverlay;

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot
    ) {
        // The inflater is not allowed to attach, which keeps its return value the layout root;
        // passing root lets it create fitting layout params.
        View view = inflater.inflate(R.layout.activity_camera, root, false);
        // With attachToRoot true the parent is used directly, so it must not be null in that case.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Arguments are positional and many share a type (eight Button, five LinearLayout, three
     * ImageButton), so swapping two of the same type compiles silently and wires the wrong view;
     * keep this list, the assignments and the call in bind in the same order.
     */
    public ActivityCameraBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull Button acceptButton,
        @NonNull Button addExtraPhotoButton,
        @NonNull LinearLayout bottomControlsContainer,
        @NonNull Button zoomToggleButton,
        @NonNull LinearLayout cameraControlsBar,
        @NonNull ImageButton cameraSettingsButton,
        @NonNull ImageButton captureButton,
        @NonNull ImageButton galleryButton,
        @NonNull TextView diameterGuideInstruction,
        @NonNull DiameterGuideOverlayView diameterGuideOverlay,
        @NonNull Button editLastRecordButton,
        @NonNull Button finishProjectButton,
        @NonNull LinearLayout previewActions,
        @NonNull ImageView previewImage,
        @NonNull PreviewView previewView,
        @NonNull LinearLayout projectActionsBar,
        @NonNull Button retakeButton,
        @NonNull EditText sequenceNumberInput,
        @NonNull LinearLayout sequencePanel,
        @NonNull Button sequenceSetButton,
        @NonNull Button skipPhotoButton,
        @NonNull TextView watermarkOverlay
    ) {
        this.rootLayout = rootLayout;
        this.acceptButton = acceptButton;
        this.addExtraPhotoButton = addExtraPhotoButton;
        this.bottomControlsContainer = bottomControlsContainer;
        this.zoomToggleButton = zoomToggleButton;
        this.cameraControlsBar = cameraControlsBar;
        this.cameraSettingsButton = cameraSettingsButton;
        this.captureButton = captureButton;
        this.galleryButton = galleryButton;
        this.diameterGuideInstruction = diameterGuideInstruction;
        this.diameterGuideOverlay = diameterGuideOverlay;
        this.editLastRecordButton = editLastRecordButton;
        this.finishProjectButton = finishProjectButton;
        this.previewActions = previewActions;
        this.previewImage = previewImage;
        this.previewView = previewView;
        this.projectActionsBar = projectActionsBar;
        this.retakeButton = retakeButton;
        this.sequenceNumberInput = sequenceNumberInput;
        this.sequencePanel = sequencePanel;
        this.sequenceSetButton = sequenceSetButton;
        this.skipPhotoButton = skipPhotoButton;
        this.watermarkOverlay = watermarkOverlay;
    }

    @NonNull
    public static ActivityCameraBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it identifies the child that was not
        // found.
        int id;

        // Breaking out of this labeled block is the single failure path: the return inside is
        // skipped and the code below builds the exception from id.
        missingId:
        {
            id = R.id.acceptButton;
            Button acceptButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.addExtraPhotoButton;
            Button addExtraPhotoButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (addExtraPhotoButton == null) {
                break missingId;
            }

            id = R.id.bottomControlsContainer;
            LinearLayout bottomControlsContainer = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (bottomControlsContainer == null) {
                break missingId;
            }

            // The layout ID is btnZoomToggle; the field is zoomToggleButton, so search by the ID
            // when tracing this view in the layout.
            id = R.id.btnZoomToggle;
            Button zoomToggleButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (zoomToggleButton == null) {
                break missingId;
            }

            id = R.id.cameraControlsBar;
            LinearLayout cameraControlsBar = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (cameraControlsBar == null) {
                break missingId;
            }

            id = R.id.cameraSettingsButton;
            ImageButton cameraSettingsButton = (ImageButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (cameraSettingsButton == null) {
                break missingId;
            }

            // captureButton precedes galleryButton here and in the constructor, though the fields
            // are declared the other way round; both are ImageButton, so their order matters only
            // by position.
            id = R.id.captureButton;
            ImageButton captureButton = (ImageButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (captureButton == null) {
                break missingId;
            }

            id = R.id.galleryButton;
            ImageButton galleryButton = (ImageButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (galleryButton == null) {
                break missingId;
            }

            id = R.id.diameterGuideInstruction;
            TextView diameterGuideInstruction = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (diameterGuideInstruction == null) {
                break missingId;
            }

            // The cast to the app's own DiameterGuideOverlayView means the layout must declare
            // that class for this ID, not a plain View.
            id = R.id.diameterGuideOverlay;
            DiameterGuideOverlayView diameterGuideOverlay =
                (DiameterGuideOverlayView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (diameterGuideOverlay == null) {
                break missingId;
            }

            // The layout ID carries a Bottom suffix that the field name drops.
            id = R.id.editLastRecordButtonBottom;
            Button editLastRecordButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (editLastRecordButton == null) {
                break missingId;
            }

            id = R.id.finishProjectButton;
            Button finishProjectButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (finishProjectButton == null) {
                break missingId;
            }

            id = R.id.previewActions;
            LinearLayout previewActions = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (previewActions == null) {
                break missingId;
            }

            id = R.id.previewImage;
            ImageView previewImage = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            // PreviewView is the CameraX widget that shows the live camera feed; it is found like
            // any other child.
            id = R.id.previewView;
            PreviewView previewView = (PreviewView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.projectActionsBar;
            LinearLayout projectActionsBar = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (projectActionsBar == null) {
                break missingId;
            }

            id = R.id.retakeButton;
            Button retakeButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (retakeButton == null) {
                break missingId;
            }

            id = R.id.sequenceNumberInput;
            EditText sequenceNumberInput = (EditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (sequenceNumberInput == null) {
                break missingId;
            }

            id = R.id.sequencePanel;
            LinearLayout sequencePanel = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (sequencePanel == null) {
                break missingId;
            }

            id = R.id.sequenceSetButton;
            Button sequenceSetButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (sequenceSetButton == null) {
                break missingId;
            }

            id = R.id.skipPhotoButton;
            Button skipPhotoButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (skipPhotoButton == null) {
                break missingId;
            }

            // The last lookup; passing it means all 22 children were found.
            id = R.id.watermarkOverlay;
            TextView watermarkOverlay = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (watermarkOverlay == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so the layout's outermost element must be one;
            // the argument order follows the constructor exactly.
            return new ActivityCameraBinding((ConstraintLayout) rootView, acceptButton,
                addExtraPhotoButton, bottomControlsContainer, zoomToggleButton, cameraControlsBar,
                cameraSettingsButton, captureButton, galleryButton, diameterGuideInstruction, diameterGuideOverlay,
                editLastRecordButton, finishProjectButton, previewActions, previewImage, previewView,
                projectActionsBar, retakeButton, sequenceNumberInput, sequencePanel, sequenceSetButton,
                skipPhotoButton, watermarkOverlay);
        }

        // Converts the failing ID to its resource name, so the message shows a layout ID rather
        // than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
