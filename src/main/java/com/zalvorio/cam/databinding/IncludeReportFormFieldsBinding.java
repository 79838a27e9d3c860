/*
 * Holds typed references to fourteen views of the report form fields layout: ten TextInputEditText
 * inputs, two Spinners and two SwitchMaterial toggles. bind finds each view by ID in alphabetical
 * order and stops at the first absent one through missingId. It then requires a LinearLayout root
 * and only after that builds the binding. The root is not stored, so a caller that needs the
 * container must keep the view it passed to bind.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding for include_report_form_fields.
 */
public final class IncludeReportFormFieldsBinding {
    @NonNull public final TextInputEditText cadastralCodeInput;
    @NonNull public final TextInputEditText dendrologistEmailInput;
    @NonNull public final TextInputEditText dendrologistNameInput;
    @NonNull public final TextInputEditText dendrologistPhoneInput;
    @NonNull public final Spinner dendrologistSignatureSpinner;
    @NonNull public final TextInputEditText expertEmailInput;
    @NonNull public final TextInputEditText expertNameInput;
    @NonNull public final TextInputEditText expertPhoneInput;
    @NonNull public final Spinner expertSignatureSpinner;
    @NonNull public final SwitchMaterial includeDiameter01Switch;
    @NonNull public final SwitchMaterial includeDiameter13Switch;
    @NonNull public final TextInputEditText ownerInput;
    @NonNull public final TextInputEditText parcelAreaInput;
    @NonNull public final TextInputEditText reportDateInput;

    /**
     * Parameters are in the same alphabetical order as the fields and the lookups in bind. Ten
     * share the type TextInputEditText, so misordered arguments compile but put views in the wrong
     * fields.
     */
    public IncludeReportFormFieldsBinding(
        @NonNull TextInputEditText cadastralCodeInput,
        @NonNull TextInputEditText dendrologistEmailInput,
        @NonNull TextInputEditText dendrologistNameInput,
        @NonNull TextInputEditText dendrologistPhoneInput,
        @NonNull Spinner dendrologistSignatureSpinner,
        @NonNull TextInputEditText expertEmailInput,
        @NonNull TextInputEditText expertNameInput,
        @NonNull TextInputEditText expertPhoneInput,
        @NonNull Spinner expertSignatureSpinner,
        @NonNull SwitchMaterial includeDiameter01Switch,
        @NonNull SwitchMaterial includeDiameter13Switch,
        @NonNull TextInputEditText ownerInput,
        @NonNull TextInputEditText parcelAreaInput,
        @NonNull TextInputEditText reportDateInput
    ) {
        this.cadastralCodeInput = cadastralCodeInput;
        this.dendrologistEmailInput = dendrologistEmailInput;
        this.dendrologistNameInput = dendrologistNameInput;
        this.dendrologistPhoneInput = dendrologistPhoneInput;
        this.dendrologistSignatureSpinner = dendrologistSignatureSpinner;
        this.expertEmailInput = expertEmailInput;
        this.expertNameInput = expertNameInput;
        this.expertPhoneInput = expertPhoneInput;
        this.expertSignatureSpinner = expertSignatureSpinner;
        this.includeDiameter01Switch = includeDiameter01Switch;
        this.includeDiameter13Switch = includeDiameter13Switch;
        this.ownerInput = ownerInput;
        this.parcelAreaInput = parcelAreaInput;
        this.reportDateInput = reportDateInput;
    }

    /**
     * Inflates without a parent, so the root element's layout_ attributes get no LayoutParams from
     * a container.
     */
    @NonNull
    public static IncludeReportFormFieldsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because addView is called on it.
     */
    @NonNull
    public static IncludeReportFormFieldsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Attachment is always false here so that the returned view is this layout's root, not the
        // parent. The parent still supplies LayoutParams.
        View root = inflater.inflate(R.layout.include_report_form_fields, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order decides which missing view is reported. For a layout lacking both ownerInput
     * and reportDateInput, ownerInput is checked first and is the one named. Each found view is
     * cast to its field type, so a view with the right ID but an incompatible class fails with
     * ClassCastException at that step.
     */
    @NonNull
    public static IncludeReportFormFieldsBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the failure branch reports the ID just searched
        // for.
        int id = R.id.cadastralCodeInput;
        @Nullable TextInputEditText cadastralCodeInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (cadastralCodeInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.dendrologistEmailInput;
        @Nullable TextInputEditText dendrologistEmailInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (dendrologistEmailInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.dendrologistNameInput;
        @Nullable TextInputEditText dendrologistNameInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (dendrologistNameInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.dendrologistPhoneInput;
        @Nullable TextInputEditText dendrologistPhoneInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (dendrologistPhoneInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.dendrologistSignatureSpinner;
        @Nullable Spinner dendrologistSignatureSpinner = (Spinner) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (dendrologistSignatureSpinner == null) {
            return missingId(rootView, id);
        }
        id = R.id.expertEmailInput;
        @Nullable TextInputEditText expertEmailInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (expertEmailInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.expertNameInput;
        @Nullable TextInputEditText expertNameInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (expertNameInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.expertPhoneInput;
        @Nullable TextInputEditText expertPhoneInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (expertPhoneInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.expertSignatureSpinner;
        @Nullable Spinner expertSignatureSpinner = (Spinner) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (expertSignatureSpinner == null) {
            return missingId(rootView, id);
        }
        // Both diameter switches are required, so a layout lacking either one cannot be bound with
        // this class.
        id = R.id.includeDiameter01Switch;
        @Nullable SwitchMaterial includeDiameter01Switch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (includeDiameter01Switch == null) {
            return missingId(rootView, id);
        }
        id = R.id.includeDiameter13Switch;
        @Nullable SwitchMaterial includeDiameter13Switch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (includeDiameter13Switch == null) {
            return missingId(rootView, id);
        }
        id = R.id.ownerInput;
        @Nullable TextInputEditText ownerInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (ownerInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.parcelAreaInput;
        @Nullable TextInputEditText parcelAreaInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (parcelAreaInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.reportDateInput;
        @Nullable TextInputEditText reportDateInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (reportDateInput == null) {
            return missingId(rootView, id);
        }
        // The root must be a LinearLayout
        LinearLayout rootLayout = (LinearLayout) rootView;
        // Reached only when all fourteen lookups have succeeded and the root cast has passed, so
        // no argument here is null.
        return new IncludeReportFormFieldsBinding(
            cadastralCodeInput,
            dendrologistEmailInput,
            dendrologistNameInput,
            dendrologistPhoneInput,
            dendrologistSignatureSpinner,
            expertEmailInput,
            expertNameInput,
            expertPhoneInput,
            expertSignatureSpinner,
            includeDiameter01Switch,
            includeDiameter13Switch,
            ownerInput,
            parcelAreaInput,
            reportDateInput
        );
    }

    /**
     * Always throws. The message carries the full resource name of the missing ID, e.g.
     * com.zalvorio.cam:id/ownerInput.
     */
    @NonNull
    private static IncludeReportFormFieldsBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
