/*
 * Holds typed references to the views of the activity_tree_form layout, so callers can use fields
 * instead of repeated ID lookups. Either inflate overload inflates R.layout.activity_tree_form and
 * passes the result to bind, which can also be called directly on a view that is already inflated.
 * bind looks up each required ID in a fixed order through TreeProfileUtils.findViewByIdDeep, stops
 * at the first null result and throws a NullPointerException that names that ID. When all lookups
 * succeed, bind casts the root to CoordinatorLayout and passes it with the views to the
 * constructor, which stores them in public final fields.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zalvorio.cam.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

public final class ActivityTreeFormBinding {
  /**
   * This is the view passed to bind, cast to CoordinatorLayout there. Unlike the other fields, it
   * is not found by ID, so a root of any other class fails that cast with a ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public final CoordinatorLayout root;

  /**
   * Like each field below, this is set once in the constructor and is final. A binding for a
   * different view tree means a new object from bind, not reassignment.
   */
  @NonNull
  public final MaterialButton addPhotoButton;

  @NonNull
  public final LinearLayout ageGroup;

  @NonNull
  public final EditText ageInput;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final LinearLayout cadastralUnitButtons;

  @NonNull
  public final LinearLayout cadastralUnitGroup;

  @NonNull
  public final TextView cadastralUnitLabel;

  @NonNull
  public final LinearLayout circumferenceHelperGroup;

  @NonNull
  public final EditText circumferenceInput;

  @NonNull
  public final Button circumferenceOkButton;

  @NonNull
  public final LinearLayout conditionButtons;

  @NonNull
  public final LinearLayout conditionGroup;

  @NonNull
  public final TextView conditionLabel;

  @NonNull
  public final TextView customConditionHint;

  @NonNull
  public final EditText customConditionInput;

  /**
   * customConditionSuggestions and customNoteSuggestions are Material ChipGroup views. bind
   * requires both to be present, just like the plain Android views.
   */
  @NonNull
  public final ChipGroup customConditionSuggestions;

  @NonNull
  public final LinearLayout customFieldsContainer;

  @NonNull
  public final TextView customNoteHint;

  @NonNull
  public final EditText customNoteInput;

  @NonNull
  public final ChipGroup customNoteSuggestions;

  @NonNull
  public final LinearLayout diameter01Group;

  @NonNull
  public final EditText diameter01Input;

  @NonNull
  public final TextView diameter01Label;

  @NonNull
  public final MaterialButton diameter01MeasureButton;

  @NonNull
  public final LinearLayout diameter13Group;

  @NonNull
  public final EditText diameter13Input;

  @NonNull
  public final TextView diameter13Label;

  @NonNull
  public final MaterialButton diameter13MeasureButton;

  @NonNull
  public final LinearLayout lifeFormButtons;

  @NonNull
  public final LinearLayout lifeFormGroup;

  @NonNull
  public final TextView lifeFormLabel;

  @NonNull
  public final Button manageCategoriesButton;

  @NonNull
  public final LinearLayout noteButtons;

  @NonNull
  public final LinearLayout noteGroup;

  @NonNull
  public final TextView noteLabel;

  @NonNull
  public final TextView photoLocationAccuracyLabel;

  @NonNull
  public final TextView photoNumberBadge;

  @NonNull
  public final TextView photosEmptyLabel;

  @NonNull
  public final LinearLayout photosListContainer;

  @NonNull
  public final MaterialButton plantRecognitionButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText sequenceNumberInput;

  @NonNull
  public final TextView sequenceValidationText;

  @NonNull
  public final LinearLayout speciesGroup;

  @NonNull
  public final AutoCompleteTextView speciesInput;

  @NonNull
  public final TextView speciesLabel;

  /**
   * treeFormBottomBar and treeFormScroll are looked up by ID like the rest, so a layout without
   * either one makes bind throw.
   */
  @NonNull
  public final LinearLayout treeFormBottomBar;

  @NonNull
  public final ScrollView treeFormScroll;

  public ActivityTreeFormBinding(@NonNull CoordinatorLayout root,
      @NonNull MaterialButton addPhotoButton, @NonNull LinearLayout ageGroup,
      @NonNull EditText ageInput, @NonNull TextView ageLabel,
      @NonNull LinearLayout cadastralUnitButtons, @NonNull LinearLayout cadastralUnitGroup,
      @NonNull TextView cadastralUnitLabel, @NonNull LinearLayout circumferenceHelperGroup,
      @NonNull EditText circumferenceInput, @NonNull Button circumferenceOkButton,
      @NonNull LinearLayout conditionButtons, @NonNull LinearLayout conditionGroup,
      @NonNull TextView conditionLabel, @NonNull TextView customConditionHint,
      @NonNull EditText customConditionInput, @NonNull ChipGroup customConditionSuggestions,
      @NonNull LinearLayout customFieldsContainer, @NonNull TextView customNoteHint,
      @NonNull EditText customNoteInput, @NonNull ChipGroup customNoteSuggestions,
      @NonNull LinearLayout diameter01Group, @NonNull EditText diameter01Input,
      @NonNull TextView diameter01Label, @NonNull MaterialButton diameter01MeasureButton,
      @NonNull LinearLayout diameter13Group, @NonNull EditText diameter13Input,
      @NonNull TextView diameter13Label, @NonNull MaterialButton diameter13MeasureButton,
      @NonNull LinearLayout lifeFormButtons, @NonNull LinearLayout lifeFormGroup,
      @NonNull TextView lifeFormLabel, @NonNull Button manageCategoriesButton,
      @NonNull LinearLayout noteButtons, @NonNull LinearLayout noteGroup,
      @NonNull TextView noteLabel, @NonNull TextView photoLocationAccuracyLabel,
      @NonNull TextView photoNumberBadge, @NonNull TextView photosEmptyLabel,
      @NonNull LinearLayout photosListContainer, @NonNull MaterialButton plantRecognitionButton,
      @NonNull Button saveButton, @NonNull EditText sequenceNumberInput,
      @NonNull TextView sequenceValidationText, @NonNull LinearLayout speciesGroup,
      @NonNull AutoCompleteTextView speciesInput, @NonNull TextView speciesLabel,
      @NonNull LinearLayout treeFormBottomBar, @NonNull ScrollView treeFormScroll) {
    // Each argument goes to the field of the same name, so each field holds the view that bind
    // found under the matching R.id entry.
    this.root = root;
    this.addPhotoButton = addPhotoButton;
    this.ageGroup = ageGroup;
    this.ageInput = ageInput;
    this.ageLabel = ageLabel;
    this.cadastralUnitButtons = cadastralUnitButtons;
    this.cadastralUnitGroup = cadastralUnitGroup;
    this.cadastralUnitLabel = cadastralUnitLabel;
    this.circumferenceHelperGroup = circumferenceHelperGroup;
    this.circumferenceInput = circumferenceInput;
    this.circumferenceOkButton = circumferenceOkButton;
    this.conditionButtons = conditionButtons;
    this.conditionGroup = conditionGroup;
    this.conditionLabel = conditionLabel;
    this.customConditionHint = customConditionHint;
    this.customConditionInput = customConditionInput;
    this.customConditionSuggestions = customConditionSuggestions;
    this.customFieldsContainer = customFieldsContainer;
    this.customNoteHint = customNoteHint;
    this.customNoteInput = customNoteInput;
    this.customNoteSuggestions = customNoteSuggestions;
    this.diameter01Group = diameter01Group;
    this.diameter01Input = diameter01Input;
    this.diameter01Label = diameter01Label;
    this.diameter01MeasureButton = diameter01MeasureButton;
    this.diameter13Group = diameter13Group;
    this.diameter13Input = diameter13Input;
    this.diameter13Label = diameter13Label;
    this.diameter13MeasureButton = diameter13MeasureButton;
    this.lifeFormButtons = lifeFormButtons;
    this.lifeFormGroup = lifeFormGroup;
    this.lifeFormLabel = lifeFormLabel;
    this.manageCategoriesButton = manageCategoriesButton;
    this.noteButtons = noteButtons;
    this.noteGroup = noteGroup;
    this.noteLabel = noteLabel;
    this.photoLocationAccuracyLabel = photoLocationAccuracyLabel;
    this.photoNumberBadge = photoNumberBadge;
    this.photosEmptyLabel = photosEmptyLabel;
    this.photosListContainer = photosListContainer;
    this.plantRecognitionButton = plantRecognitionButton;
    this.saveButton = saveButton;
    this.sequenceNumberInput = sequenceNumberInput;
    this.sequenceValidationText = sequenceValidationText;
    this.speciesGroup = speciesGroup;
    this.speciesInput = speciesInput;
    this.speciesLabel = speciesLabel;
    this.treeFormBottomBar = treeFormBottomBar;
    this.treeFormScroll = treeFormScroll;
  }

  /**
   * Convenience form with no parent and no attaching. The caller must attach root itself, for
   * example by passing it to an Activity's setContentView.
   */
  @NonNull
  public static ActivityTreeFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With a null parent and attachToParent
   * true, the call to parent.addView below throws a NullPointerException.
   */
  @NonNull
  public static ActivityTreeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so inflate returns the layout's own root rather than the
    // parent, and that root is what bind needs. When parent is non-null, LayoutInflater still uses
    // it to build layout parameters for the root. Attaching is then done by hand below.
    View view = inflater.inflate(R.layout.activity_tree_form, parent, false);
    if (attachToParent) {
      // The view is added before bind runs. If bind then throws for a missing view, parent is left
      // holding the newly inflated view.
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Works on any view inflated from activity_tree_form, not only one produced by inflate. Lookups
   * go through TreeProfileUtils.findViewByIdDeep rather than View.findViewById, and a null result
   * counts as a missing view.
   */
  @NonNull
  public static ActivityTreeFormBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed. The error path at the end reads it to build the message.
    int id;
    // A labeled block replaces a chain of nested ifs: any break skips past the return and lands on
    // the throw at the end. Because the lookups run in this fixed order, only the first missing
    // view is reported. For example, if both ageInput and saveButton were absent, the message
    // would name ageInput and never reach saveButton.
    missingId: {
      // Each step assigns id before searching, so id always names the view currently being looked
      // up and never the one before it.
      id = R.id.addPhotoButton;
      // If this returns null, the break leaves id equal to R.id.addPhotoButton, so the exception
      // message names addPhotoButton.
      MaterialButton addPhotoButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      id = R.id.ageGroup;
      LinearLayout ageGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (ageGroup == null) {
        break missingId;
      }

      id = R.id.ageInput;
      EditText ageInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (ageInput == null) {
        break missingId;
      }

      id = R.id.ageLabel;
      TextView ageLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.cadastralUnitButtons;
      LinearLayout cadastralUnitButtons = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (cadastralUnitButtons == null) {
        break missingId;
      }

      id = R.id.cadastralUnitGroup;
      LinearLayout cadastralUnitGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (cadastralUnitGroup == null) {
        break missingId;
      }

      id = R.id.cadastralUnitLabel;
      TextView cadastralUnitLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (cadastralUnitLabel == null) {
        break missingId;
      }

      id = R.id.circumferenceHelperGroup;
      LinearLayout circumferenceHelperGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (circumferenceHelperGroup == null) {
        break missingId;
      }

      id = R.id.circumferenceInput;
      EditText circumferenceInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (circumferenceInput == null) {
        break missingId;
      }

      id = R.id.circumferenceOkButton;
      Button circumferenceOkButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (circumferenceOkButton == null) {
        break missingId;
      }

      id = R.id.conditionButtons;
      LinearLayout conditionButtons = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (conditionButtons == null) {
        break missingId;
      }

      id = R.id.conditionGroup;
      LinearLayout conditionGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (conditionGroup == null) {
        break missingId;
      }

      id = R.id.conditionLabel;
      TextView conditionLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (conditionLabel == null) {
        break missingId;
      }

      id = R.id.customConditionHint;
      TextView customConditionHint = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customConditionHint == null) {
        break missingId;
      }

      id = R.id.customConditionInput;
      EditText customConditionInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customConditionInput == null) {
        break missingId;
      }

      id = R.id.customConditionSuggestions;
      ChipGroup customConditionSuggestions = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customConditionSuggestions == null) {
        break missingId;
      }

      id = R.id.customFieldsContainer;
      LinearLayout customFieldsContainer = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customFieldsContainer == null) {
        break missingId;
      }

      id = R.id.customNoteHint;
      TextView customNoteHint = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customNoteHint == null) {
        break missingId;
      }

      id = R.id.customNoteInput;
      EditText customNoteInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customNoteInput == null) {
        break missingId;
      }

      id = R.id.customNoteSuggestions;
      ChipGroup customNoteSuggestions = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customNoteSuggestions == null) {
        break missingId;
      }

      id = R.id.diameter01Group;
      LinearLayout diameter01Group = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (diameter01Group == null) {
        break missingId;
      }

      id = R.id.diameter01Input;
      EditText diameter01Input = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (diameter01Input == null) {
        break missingId;
      }

      id = R.id.diameter01Label;
      TextView diameter01Label = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (diameter01Label == null) {
        break missingId;
      }

      id = R.id.diameter01MeasureButton;
      MaterialButton diameter01MeasureButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (diameter01MeasureButton == null) {
        break missingId;
      }

      id = R.id.diameter13Group;
      LinearLayout diameter13Group = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (diameter13Group == null) {
        break missingId;
      }

      id = R.id.diameter13Input;
      EditText diameter13Input = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (diameter13Input == null) {
        break missingId;
      }

      id = R.id.diameter13Label;
      TextView diameter13Label = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (diameter13Label == null) {
        break missingId;
      }

      id = R.id.diameter13MeasureButton;
      MaterialButton diameter13MeasureButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (diameter13MeasureButton == null) {
        break missingId;
      }

      id = R.id.lifeFormButtons;
      LinearLayout lifeFormButtons = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (lifeFormButtons == null) {
        break missingId;
      }

      id = R.id.lifeFormGroup;
      LinearLayout lifeFormGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (lifeFormGroup == null) {
        break missingId;
      }

      id = R.id.lifeFormLabel;
      TextView lifeFormLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (lifeFormLabel == null) {
        break missingId;
      }

      id = R.id.manageCategoriesButton;
      Button manageCategoriesButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (manageCategoriesButton == null) {
        break missingId;
      }

      id = R.id.noteButtons;
      LinearLayout noteButtons = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (noteButtons == null) {
        break missingId;
      }

      id = R.id.noteGroup;
      LinearLayout noteGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (noteGroup == null) {
        break missingId;
      }

      id = R.id.noteLabel;
      TextView noteLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (noteLabel == null) {
        break missingId;
      }

      id = R.id.photoLocationAccuracyLabel;
      TextView photoLocationAccuracyLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photoLocationAccuracyLabel == null) {
        break missingId;
      }

      id = R.id.photoNumberBadge;
      TextView photoNumberBadge = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photoNumberBadge == null) {
        break missingId;
      }

      id = R.id.photosEmptyLabel;
      TextView photosEmptyLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photosEmptyLabel == null) {
        break missingId;
      }

      id = R.id.photosListContainer;
      LinearLayout photosListContainer = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photosListContainer == null) {
        break missingId;
      }

      id = R.id.photosSection;
      LinearLayout photosSection = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photosSection == null) {
        break missingId;
      }

      id = R.id.plantRecognitionButton;
      MaterialButton plantRecognitionButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (plantRecognitionButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.sequenceNumberInput;
      EditText sequenceNumberInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (sequenceNumberInput == null) {
        break missingId;
      }

      id = R.id.sequenceValidationText;
      TextView sequenceValidationText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (sequenceValidationText == null) {
        break missingId;
      }

      id = R.id.speciesGroup;
      LinearLayout speciesGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (speciesGroup == null) {
        break missingId;
      }

      id = R.id.speciesInput;
      AutoCompleteTextView speciesInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (speciesInput == null) {
        break missingId;
      }

      id = R.id.speciesLabel;
      TextView speciesLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (speciesLabel == null) {
        break missingId;
      }

      id = R.id.treeFormBottomBar;
      LinearLayout treeFormBottomBar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeFormBottomBar == null) {
        break missingId;
      }

      // This is the last lookup. Getting past this check means no break fired, so every local
      // handed to the constructor below is non-null.
      id = R.id.treeFormScroll;
      ScrollView treeFormScroll = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeFormScroll == null) {
        break missingId;
      }

      // The cast assumes the root of activity_tree_form is a CoordinatorLayout, and nothing checks
      // this beforehand. A root of another type throws ClassCastException here, after all lookups
      // have passed. The argument order mirrors the constructor's parameter list one for one.
      return new ActivityTreeFormBinding((CoordinatorLayout) rootView, addPhotoButton, ageGroup,
          ageInput, ageLabel, cadastralUnitButtons, cadastralUnitGroup, cadastralUnitLabel,
          circumferenceHelperGroup, circumferenceInput, circumferenceOkButton, conditionButtons,
          conditionGroup, conditionLabel, customConditionHint, customConditionInput,
          customConditionSuggestions, customFieldsContainer, customNoteHint, customNoteInput,
          customNoteSuggestions, diameter01Group, diameter01Input, diameter01Label,
          diameter01MeasureButton, diameter13Group, diameter13Input, diameter13Label,
          diameter13MeasureButton, lifeFormButtons, lifeFormGroup, lifeFormLabel,
          manageCategoriesButton, noteButtons, noteGroup, noteLabel, photoLocationAccuracyLabel,
          photoNumberBadge, photosEmptyLabel, photosListContainer, plantRecognitionButton,
          saveButton, sequenceNumberInput, sequenceValidationText, speciesGroup, speciesInput,
          speciesLabel, treeFormBottomBar, treeFormScroll);
    }
    // This runs only after a break, when at least one required view was not found. getResourceName
    // gives the full "package:type/entry" form, so a missing ageInput is reported as
    // "com.zalvorio.cam:id/ageInput". That makes the failing view identifiable without knowing
    // its numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning means a binding object never exists with a null field. Callers
    // can therefore use the @NonNull fields without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
