/*
 * Gives typed access to the views of the report-template edit dialog: eleven child views plus the
 * root, held as a ScrollView. Both inflate overloads end in bind. bind looks up each child by
 * resource ID through TreeProfileUtils.findViewByIdDeep in a fixed order. It stops at the first
 * absent one by calling missingId, which throws. Only when all eleven are found is the root cast
 * and a binding built, so a returned instance holds no null reference. Every field is final, so
 * one instance stays tied to the one view tree it was bound from.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding for dialog_report_template_edit.
 */
public final class DialogReportTemplateEditBinding {
    /**
     * Unlike the other fields, this is the view handed to bind itself, not a child found by ID.
     */
    @NonNull public final ScrollView scrollView;
    @NonNull public final Spinner templateBorderColorSpinner;
    @NonNull public final SwitchMaterial templateBorderSwitch;
    @NonNull public final LinearLayout templateColumnsContainer;
    @NonNull public final TextInputEditText templateConclusionHeadingInput;
    @NonNull public final TextInputEditText templateFinalInput;
    @NonNull public final TextInputEditText templateForestInput;
    @NonNull public final TextInputEditText templateIntroInput;
    @NonNull public final TextInputEditText templateNameInput;
    @NonNull public final SwitchMaterial templatePageNumbersSwitch;
    @NonNull public final TextInputEditText templatePhotoTitleInput;
    @NonNull public final TextInputEditText templateReportTitleInput;

    public DialogReportTemplateEditBinding(
        @NonNull ScrollView scrollView,
        @NonNull Spinner templateBorderColorSpinner,
        @NonNull SwitchMaterial templateBorderSwitch,
        @NonNull LinearLayout templateColumnsContainer,
        @NonNull TextInputEditText templateConclusionHeadingInput,
        @NonNull TextInputEditText templateFinalInput,
        @NonNull TextInputEditText templateForestInput,
        @NonNull TextInputEditText templateIntroInput,
        @NonNull TextInputEditText templateNameInput,
        @NonNull SwitchMaterial templatePageNumbersSwitch,
        @NonNull TextInputEditText templatePhotoTitleInput,
        @NonNull TextInputEditText templateReportTitleInput
    ) {
        this.scrollView = scrollView;
        this.templateBorderColorSpinner = templateBorderColorSpinner;
        this.templateBorderSwitch = templateBorderSwitch;
        this.templateColumnsContainer = templateColumnsContainer;
        this.templateConclusionHeadingInput = templateConclusionHeadingInput;
        this.templateFinalInput = templateFinalInput;
        this.templateForestInput = templateForestInput;
        this.templateIntroInput = templateIntroInput;
        this.templateNameInput = templateNameInput;
        this.templatePageNumbersSwitch = templatePageNumbersSwitch;
        this.templatePhotoTitleInput = templatePhotoTitleInput;
        this.templateReportTitleInput = templateReportTitleInput;
    }

    /**
     * Inflates with no parent, so the root element's layout_ attributes get no LayoutParams from a
     * container until the caller adds the view somewhere.
     */
    @NonNull
    public static DialogReportTemplateEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because addView is called on it directly.
     * With false, parent may be null.
     */
    @NonNull
    public static DialogReportTemplateEditBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Attachment is always false here, even when the caller asked to attach, so inflate
        // returns this layout's own root rather than the parent. A given parent still supplies the
        // root's LayoutParams.
        View root = inflater.inflate(R.layout.dialog_report_template_edit, parent, false);
        // Adding the view afterwards gives the same tree as attaching during inflation, while root
        // still points at this layout for bind.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in alphabetical order of ID name, and the first absent view decides the error.
     * For example, if both templateIntroInput and templateNameInput are absent, the message names
     * templateIntroInput because its check comes first. Each result is cast to its field type, so
     * a view with the right ID but an incompatible class fails with ClassCastException at that
     * step.
     */
    @NonNull
    public static DialogReportTemplateEditBinding bind(@NonNull View rootView) {
        // One id variable is reassigned before each lookup, so each failure branch passes
        // missingId the ID that was just searched for.
        int id = R.id.templateBorderColorSpinner;
        @Nullable Spinner templateBorderColorSpinner = (Spinner) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateBorderColorSpinner == null) {
            // This return never completes because missingId always throws. The return form only
            // satisfies the compiler for a method that must yield a binding.
            return missingId(rootView, id);
        }
        id = R.id.templateBorderSwitch;
        @Nullable SwitchMaterial templateBorderSwitch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateBorderSwitch == null) {
            return missingId(rootView, id);
        }
        id = R.id.templateColumnsContainer;
        @Nullable LinearLayout templateColumnsContainer = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateColumnsContainer == null) {
            return missingId(rootView, id);
        }
        id = R.id.templateConclusionHeadingInput;
        @Nullable TextInputEditText templateConclusionHeadingInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateConclusionHeadingInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.templateFinalInput;
        @Nullable TextInputEditText templateFinalInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateFinalInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.templateForestInput;
        @Nullable TextInputEditText templateForestInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateForestInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.templateIntroInput;
        @Nullable TextInputEditText templateIntroInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateIntroInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.templateNameInput;
        @Nullable TextInputEditText templateNameInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateNameInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.templatePageNumbersSwitch;
        @Nullable SwitchMaterial templatePageNumbersSwitch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templatePageNumbersSwitch == null) {
            return missingId(rootView, id);
        }
        id = R.id.templatePhotoTitleInput;
        @Nullable TextInputEditText templatePhotoTitleInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templatePhotoTitleInput == null) {
            return missingId(rootView, id);
        }
        id = R.id.templateReportTitleInput;
        @Nullable TextInputEditText templateReportTitleInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (templateReportTitleInput == null) {
            return missingId(rootView, id);
        }
        // The root is cast only here, after all eleven lookups. A layout whose top element is not
        // a ScrollView therefore fails with ClassCastException, not with the missing-ID message.
        return new DialogReportTemplateEditBinding(
            (ScrollView) rootView,
            templateBorderColorSpinner,
            templateBorderSwitch,
            templateColumnsContainer,
            templateConclusionHeadingInput,
            templateFinalInput,
            templateForestInput,
            templateIntroInput,
            templateNameInput,
            templatePageNumbersSwitch,
            templatePhotoTitleInput,
            templateReportTitleInput
        );
    }

    /**
     * Declared to return the binding type so bind can write return missingId(...), yet it never
     * returns normally.
     */
    @NonNull
    private static DialogReportTemplateEditBinding missingId(@NonNull View rootView, int id) {
        // The full resource name, e.g. com.zalvorio.cam:id/templateNameInput, makes the message
        // point at the exact entry.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure type is NullPointerException, so code that wants to catch a binding failure
        // has to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
