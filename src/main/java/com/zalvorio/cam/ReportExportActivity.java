/*
 * Collects report details in a form and turns them into a ReportData for the current project,
 * which can also be saved as a per-project draft. onCreate wires the form buttons and starts
 * ReportExportLoader on the lifecycle scope; until project is set, buildReport returns null and
 * saveDraft does nothing. populateSignatureSpinners, run on every resume, reloads the stored
 * signatures and fills both signature spinners with a "none" label followed by their names.
 * buildReport maps each spinner selection back into that same list to get a signature id.
 * saveDraft stores the built report as JSON in shared preferences under a key taken from the
 * project id.
 */
package com.zalvorio.cam;

import app.core.AppUtils;
import app.core.SignatureStore;
import app.core.CollectionSizes;
import app.core.CoroutineUtils;
import app.core.EmptyListHolder;
import app.core.Intrinsics;
import app.core.StringUtils;
import app.core.DropDownAdapter;
import app.core.LoadedImage;
import app.core.ParcelItem;
import app.core.ReportData;
import app.core.ReportExportClickListener;
import app.core.ReportExportLoader;
import shared.AppHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ActivityReportExportBinding;
import com.zalvorio.cam.databinding.IncludeReportFormFieldsBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class ReportExportActivity extends AppCompatActivity {
    public static int DEFAULT_OPTION;
    /**
     * buildReport returns null, and saveDraft stores nothing, while this is null.
     */
    public ProjectEntity project;
    public List<ProjectEntity> placeholderList = EmptyListHolder.INSTANCE;
    public ActivityReportExportBinding binding;
    public List items = EmptyListHolder.INSTANCE;
    /**
     * Holds the same order as the spinner labels after the leading "none" entry; buildReport
     * indexes it with the spinner position minus one.
     */
    public List signatures = EmptyListHolder.INSTANCE;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityReportExportBinding inflatedBinding = ActivityReportExportBinding.inflate(getLayoutInflater());
        this.binding = inflatedBinding;
        if (inflatedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflatedBinding = null;
        }
        setContentView(inflatedBinding.rootView);
        AppHelpers.applyEdgeToEdge(this);
        ActivityReportExportBinding activityReportExportBinding = this.binding;
        if (activityReportExportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding = null;
        }
        AppHelpers.applyInsetsPadding(activityReportExportBinding.reportExportTitle, false, false, getResources().getDimensionPixelSize(R.dimen.padding_screen), 0, 954);
        ActivityReportExportBinding activityReportExportBinding2 = this.binding;
        if (activityReportExportBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding2 = null;
        }
        AppHelpers.applyInsetsPadding(activityReportExportBinding2.reportExportBottomBar, false, false, 0, 0, 1020);
        ActivityReportExportBinding activityReportExportBinding3 = this.binding;
        if (activityReportExportBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding3 = null;
        }
        // ReportExportClickListener codes: 0 manage signatures, 1 save draft, 2 preview, 3 export
        // Word; the templates button opens ReportTemplateManagerActivity directly.
        activityReportExportBinding3.manageSignaturesButton.setOnClickListener(new ReportExportClickListener(this, 0));
        activityReportExportBinding3.manageTemplatesButton.setOnClickListener(
                v -> startActivity(new Intent(this, ReportTemplateManagerActivity.class)));
        ActivityReportExportBinding activityReportExportBinding4 = this.binding;
        if (activityReportExportBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding4 = null;
        }
        activityReportExportBinding4.saveDraftButton.setOnClickListener(new ReportExportClickListener(this, 1));
        ActivityReportExportBinding activityReportExportBinding5 = this.binding;
        if (activityReportExportBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding5 = null;
        }
        activityReportExportBinding5.previewButton.setOnClickListener(new ReportExportClickListener(this, 2));
        ActivityReportExportBinding activityReportExportBinding6 = this.binding;
        if (activityReportExportBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding6 = null;
        }
        activityReportExportBinding6.exportWordButton.setOnClickListener(new ReportExportClickListener(this, 3));
        // The buttons respond before the loader finishes; until project is set, buildReport
        // returns null.
        CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null, new ReportExportLoader(this, null), 3);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so the spinners are rebuilt from
        // the current signature store each time the screen returns, with a new adapter each time.
        populateSignatureSpinners();
    }

    public final ReportData buildReport() {
        ProjectEntity projectEntity = this.project;
        // Returns null without reading the form when no project is loaded; saveDraft treats null
        // as nothing to save.
        if (projectEntity == null) {
            return null;
        }
        ActivityReportExportBinding activityReportExportBinding = this.binding;
        if (activityReportExportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding = null;
        }
        IncludeReportFormFieldsBinding reportFormFields = activityReportExportBinding.reportFormFields;
        Intrinsics.checkNotNullExpressionValue(reportFormFields, "reportFormFields");
        Editable dendrologistNameText = reportFormFields.dendrologistNameInput.getText();
        // Each text field follows this pattern: trimmed text, or "" when the field has no
        // Editable, so none of the text values passed to ReportData is null.
        String dendrologistName = dendrologistNameText != null ? StringUtils.trim(dendrologistNameText.toString()).toString() : null;
        if (dendrologistName == null) {
            dendrologistName = "";
        }
        Editable expertNameText = reportFormFields.expertNameInput.getText();
        String expertName = expertNameText != null ? StringUtils.trim(expertNameText.toString()).toString() : null;
        if (expertName == null) {
            expertName = "";
        }
        // The first spinner entry stands for "no signature"
        LoadedImage dendrologistSignature = (LoadedImage) CollectionsKt.getOrNull(this.signatures, reportFormFields.dendrologistSignatureSpinner.getSelectedItemPosition() - 1);
        // Worked through: spinner position 0 gives index -1 and getOrNull returns null, so the id
        // is null; position 2 gives index 1, the second stored signature.
        String dendrologistSignatureId = dendrologistSignature != null ? dendrologistSignature.id : null;
        LoadedImage expertSignature = (LoadedImage) CollectionsKt.getOrNull(this.signatures, reportFormFields.expertSignatureSpinner.getSelectedItemPosition() - 1);
        String expertSignatureId = expertSignature != null ? expertSignature.id : null;
        Editable cadastralCodeText = reportFormFields.cadastralCodeInput.getText();
        String cadastralCode = cadastralCodeText != null ? StringUtils.trim(cadastralCodeText.toString()).toString() : null;
        if (cadastralCode == null) {
            cadastralCode = "";
        }
        Editable parcelAreaText = reportFormFields.parcelAreaInput.getText();
        String parcelArea = parcelAreaText != null ? StringUtils.trim(parcelAreaText.toString()).toString() : null;
        if (parcelArea == null) {
            parcelArea = "";
        }
        Editable ownerText = reportFormFields.ownerInput.getText();
        String owner = ownerText != null ? StringUtils.trim(ownerText.toString()).toString() : null;
        if (owner == null) {
            owner = "";
        }
        // The parcel's address comes from the project, not from the form; the cadastral code, area
        // and owner come from the fields above.
        ParcelItem parcelItem = new ParcelItem(cadastralCode, 33, projectEntity.address, parcelArea, owner);
        Editable reportDateText = reportFormFields.reportDateInput.getText();
        String reportDate = reportDateText != null ? StringUtils.trim(reportDateText.toString()).toString() : null;
        if (reportDate == null) {
            reportDate = "";
        }
        // A blank date field is replaced with today's date in dd.MM.yyyy form, formatted with a
        // Georgian locale; a typed date is kept exactly as typed, without checks.
        if (StringUtils.isBlank(reportDate)) {
            reportDate = new SimpleDateFormat("dd.MM.yyyy", new Locale("ka", "GE")).format(new Date());
            Intrinsics.checkNotNullExpressionValue(reportDate, "format(...)");
        }
        // Always a one-element list holding the parcel built above.
        List parcels = CollectionsKt.listOf(parcelItem);
        Editable dendrologistPhoneText = reportFormFields.dendrologistPhoneInput.getText();
        String dendrologistPhone = dendrologistPhoneText != null ? StringUtils.trim(dendrologistPhoneText.toString()).toString() : null;
        if (dendrologistPhone == null) {
            dendrologistPhone = "";
        }
        Editable dendrologistEmailText = reportFormFields.dendrologistEmailInput.getText();
        String dendrologistEmail = dendrologistEmailText != null ? StringUtils.trim(dendrologistEmailText.toString()).toString() : null;
        if (dendrologistEmail == null) {
            dendrologistEmail = "";
        }
        boolean includeDiameter01 = reportFormFields.includeDiameter01Switch.isChecked();
        boolean includeDiameter13 = reportFormFields.includeDiameter13Switch.isChecked();
        Editable expertPhoneText = reportFormFields.expertPhoneInput.getText();
        String expertPhone = expertPhoneText != null ? StringUtils.trim(expertPhoneText.toString()).toString() : null;
        if (expertPhone == null) {
            expertPhone = "";
        }
        Editable expertEmailText = reportFormFields.expertEmailInput.getText();
        String expertEmail = expertEmailText != null ? StringUtils.trim(expertEmailText.toString()).toString() : null;
        if (expertEmail == null) {
            expertEmail = "";
        }
        // The dendrologist's name, phone, email and signature id, and the expert's name, each fill
        // two argument slots, so both slots get the same form values. Several flags are fixed to
        // true; only the two diameter switches come from the form.
        return new ReportData(projectEntity.id, "default", reportDate, "\u10d3\u10d0\u10e1\u10d9\u10d5\u10dc\u10d0", projectEntity.address, parcels, expertName, dendrologistName, dendrologistPhone, dendrologistEmail, dendrologistSignatureId, true, true, includeDiameter01, includeDiameter13, true, dendrologistName, dendrologistPhone, dendrologistEmail, expertName, expertPhone, expertEmail, dendrologistSignatureId, expertSignatureId, 18077704, 2);
    }

    public final void populateSignatureSpinners() {
        // Reloaded on every call, so this list and the labels built from it below are produced
        // from the same read.
        this.signatures = SignatureStore.getSignatures(this);
        ArrayList labels = new ArrayList();
        String string = getString(R.string.report_signature_none);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        labels.add(string);
        Iterable iterable = this.signatures;
        ArrayList arrayList = new ArrayList(CollectionSizes.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(((LoadedImage) it.next()).name);
        }
        // Label i + 1 now names signatures[i], the offset buildReport subtracts.
        labels.addAll(arrayList);
        // The same adapter instance is set on both spinners, so they offer identical choices.
        DropDownAdapter adapter = new DropDownAdapter(this, labels);
        ActivityReportExportBinding activityReportExportBinding = this.binding;
        if (activityReportExportBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding = null;
        }
        activityReportExportBinding.reportFormFields.dendrologistSignatureSpinner.setAdapter(adapter);
        ActivityReportExportBinding activityReportExportBinding2 = this.binding;
        if (activityReportExportBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityReportExportBinding2 = null;
        }
        activityReportExportBinding2.reportFormFields.expertSignatureSpinner.setAdapter(adapter);
    }

    public final void saveDraft(boolean showToast) {
        ReportData report = buildReport();
        if (report == null) {
            return;
        }
        // One draft per project under "draft_" plus the project id; saving again overwrites it,
        // and apply writes in the background.
        getSharedPreferences("report_drafts_v1", 0).edit().putString("draft_" + report.projectId, report.toJson().toString()).apply();
        // showToast lets callers save quietly; with a null report nothing is stored and no toast
        // appears.
        if (showToast) {
            Toast.makeText(this, R.string.report_export_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
