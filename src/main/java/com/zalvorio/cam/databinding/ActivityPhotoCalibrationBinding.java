/*
 * Binds the views of the activity_photo_calibration layout to typed final fields. Either inflate
 * overload inflates the layout and hands its top view to bind. bind looks up each required id
 * under that view in a fixed order and calls the constructor only when every lookup returned a
 * view. The first lookup that returns null ends the chain, and bind throws a NullPointerException
 * that names that id. bind therefore never returns a partly filled binding, and getRoot hands back
 * the top LinearLayout.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.CalibrationEditorView;
import com.zalvorio.cam.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Every field is assigned once in the constructor and exposed directly, with no setters, so a
 * binding cannot change after construction.
 */
public final class ActivityPhotoCalibrationBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind, narrowed to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView activeProfileText;

  @NonNull
  public final Button btnAddProfile;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCancelSource;

  @NonNull
  public final Button btnPickGallery;

  @NonNull
  public final Button btnRetake;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnTakePhoto;

  @NonNull
  public final TextView calibratingProfileLabel;

  /**
   * Typed as the app's CalibrationEditorView, so bind's lookup must yield that class or a subclass
   * for this id. A view of another type fails on assignment with a ClassCastException, not with
   * the missing-view message.
   */
  @NonNull
  public final CalibrationEditorView calibrationEditor;

  @NonNull
  public final LinearLayout calibrationToolbar;

  @NonNull
  public final LinearLayout controlPanel;

  @NonNull
  public final FrameLayout editorPanel;

  @NonNull
  public final TextView horizontalPxText;

  @NonNull
  public final EditText knownDistanceInput;

  @NonNull
  public final TextView liveResultText;

  @NonNull
  public final TextView noProfilesText;

  @NonNull
  public final LinearLayout photoSourcePanel;

  @NonNull
  public final LinearLayout profilesListContainer;

  @NonNull
  public final ScrollView profilesPanel;

  @NonNull
  public final TextView yDiffWarning;

  public ActivityPhotoCalibrationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activeProfileText, @NonNull Button btnAddProfile,
      @NonNull ImageButton btnBack, @NonNull Button btnCancel, @NonNull Button btnCancelSource,
      @NonNull Button btnPickGallery, @NonNull Button btnRetake, @NonNull Button btnSave,
      @NonNull Button btnTakePhoto, @NonNull TextView calibratingProfileLabel,
      @NonNull CalibrationEditorView calibrationEditor, @NonNull LinearLayout calibrationToolbar,
      @NonNull LinearLayout controlPanel, @NonNull FrameLayout editorPanel,
      @NonNull TextView horizontalPxText, @NonNull EditText knownDistanceInput,
      @NonNull TextView liveResultText, @NonNull TextView noProfilesText,
      @NonNull LinearLayout photoSourcePanel, @NonNull LinearLayout profilesListContainer,
      @NonNull ScrollView profilesPanel, @NonNull TextView yDiffWarning) {
    this.rootView = rootView;
    this.activeProfileText = activeProfileText;
    this.btnAddProfile = btnAddProfile;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnCancelSource = btnCancelSource;
    this.btnPickGallery = btnPickGallery;
    this.btnRetake = btnRetake;
    this.btnSave = btnSave;
    this.btnTakePhoto = btnTakePhoto;
    this.calibratingProfileLabel = calibratingProfileLabel;
    this.calibrationEditor = calibrationEditor;
    this.calibrationToolbar = calibrationToolbar;
    this.controlPanel = controlPanel;
    this.editorPanel = editorPanel;
    this.horizontalPxText = horizontalPxText;
    this.knownDistanceInput = knownDistanceInput;
    this.liveResultText = liveResultText;
    this.noProfilesText = noProfilesText;
    this.photoSourcePanel = photoSourcePanel;
    this.profilesListContainer = profilesListContainer;
    this.profilesPanel = profilesPanel;
    this.yDiffWarning = yDiffWarning;
  }

  /**
   * Passes a null parent, so the root is neither attached to a container nor given layout params
   * from one; the caller must place it.
   */
  @NonNull
  public static ActivityPhotoCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout's own root instead
    // of the parent, so bind always receives the root it expects. The parent, when given, still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.activity_photo_calibration, parent, false);
    // A true flag needs a non-null parent; the one-argument overload always passes false, so it
    // never reaches this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run top to bottom and stop at the first null. For example, if both btnSave and
   * yDiffWarning were absent, the btnSave check breaks out first, and only btnSave is named in the
   * exception.
   */
  @NonNull
  public static ActivityPhotoCalibrationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported below.
    int id;
    // The labeled block serves as a forward jump. Each break leaves it with id set to the failed
    // lookup, while the success path returns from inside, so the code after the block runs only on
    // failure.
    missingId: {
      // The card is required as well: if the layout lacks it, bind throws here before any other
      // lookup, although the constructor takes no card.
      id = R.id.activeProfileCard;
      MaterialCardView activeProfileCard = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (activeProfileCard == null) {
        break missingId;
      }

      id = R.id.activeProfileText;
      TextView activeProfileText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (activeProfileText == null) {
        break missingId;
      }

      id = R.id.btnAddProfile;
      Button btnAddProfile = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnAddProfile == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCancelSource;
      Button btnCancelSource = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnCancelSource == null) {
        break missingId;
      }

      id = R.id.btnPickGallery;
      Button btnPickGallery = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnPickGallery == null) {
        break missingId;
      }

      id = R.id.btnRetake;
      Button btnRetake = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnTakePhoto;
      Button btnTakePhoto = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.calibratingProfileLabel;
      TextView calibratingProfileLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (calibratingProfileLabel == null) {
        break missingId;
      }

      id = R.id.calibrationEditor;
      CalibrationEditorView calibrationEditor = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (calibrationEditor == null) {
        break missingId;
      }

      // The root must be a LinearLayout. This cast comes after the calibrationEditor lookup, so a
      // root of another type throws ClassCastException only once every earlier id has been found.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = R.id.calibrationToolbar;
      LinearLayout calibrationToolbar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (calibrationToolbar == null) {
        break missingId;
      }

      id = R.id.controlPanel;
      LinearLayout controlPanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.editorPanel;
      FrameLayout editorPanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (editorPanel == null) {
        break missingId;
      }

      id = R.id.horizontalPxText;
      TextView horizontalPxText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (horizontalPxText == null) {
        break missingId;
      }

      id = R.id.knownDistanceInput;
      EditText knownDistanceInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (knownDistanceInput == null) {
        break missingId;
      }

      id = R.id.liveResultText;
      TextView liveResultText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (liveResultText == null) {
        break missingId;
      }

      id = R.id.noProfilesText;
      TextView noProfilesText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (noProfilesText == null) {
        break missingId;
      }

      id = R.id.photoSourcePanel;
      LinearLayout photoSourcePanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photoSourcePanel == null) {
        break missingId;
      }

      id = R.id.profilesListContainer;
      LinearLayout profilesListContainer = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (profilesListContainer == null) {
        break missingId;
      }

      id = R.id.profilesPanel;
      ScrollView profilesPanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (profilesPanel == null) {
        break missingId;
      }

      id = R.id.yDiffWarning;
      TextView yDiffWarning = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (yDiffWarning == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Swapping two of the same
      // type, such as two Buttons, would still compile but would store each view in the wrong
      // field.
      return new ActivityPhotoCalibrationBinding(rootView1, activeProfileText,
          btnAddProfile, btnBack, btnCancel, btnCancelSource, btnPickGallery, btnRetake, btnSave,
          btnTakePhoto, calibratingProfileLabel, calibrationEditor, calibrationToolbar,
          controlPanel, editorPanel, horizontalPxText, knownDistanceInput, liveResultText,
          noProfilesText, photoSourcePanel, profilesListContainer, profilesPanel, yDiffWarning);
    }
    // id still holds the last id tried, which is the missing one. getResourceName returns the
    // package:type/entry form, for example "com.zalvorio.cam:id/btnSave".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need no throws clause.
    // getResourceName itself throws Resources.NotFoundException if id has no resource entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the root's layout type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
