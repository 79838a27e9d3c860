/*
 * Save handler for the template edit dialog. onClick trims each text input, with null text
 * becoming empty, and builds column specs from the field list and their checkboxes. It picks the
 * border colour from the spinner, then loads the stored templates, replaces the one with the same
 * projectId or appends the new one, saves the list and reloads the activity. The template given to
 * the constructor supplies the id, so an edit keeps its identity while a new template gets a
 * random UUID.
 */
package app.core;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.CheckBox;

import com.zalvorio.cam.ReportTemplateManagerActivity;
import com.zalvorio.cam.databinding.DialogReportTemplateEditBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TemplateSaveListener implements DialogInterface.OnClickListener {

    public final DialogReportTemplateEditBinding binding;

    public final ReportTemplateManagerActivity activity;

    public final List colorOptions;

    public final List fieldItems;

    /**
     * Checkboxes keyed by ColumnSpec.key, looked up once for each field item.
     */
    public final LinkedHashMap checkBoxes;

    /**
     * Template being edited, or null when creating one; only its projectId is reused.
     */
    public final ReportTemplate original;

    public TemplateSaveListener(DialogReportTemplateEditBinding binding, List fieldItems, ReportTemplate projectInfo, List colorOptions, ReportTemplateManagerActivity activity, LinkedHashMap checkBoxes) {
        this.binding = binding;
        this.fieldItems = fieldItems;
        this.original = projectInfo;
        this.colorOptions = colorOptions;
        this.activity = activity;
        this.checkBoxes = checkBoxes;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String strTrim;
        String strTrim2;
        String strTrim3;
        String strTrim4;
        String strTrim5;
        String strTrim6;
        String strTrim7;
        String strTrim8;
        int i = ReportTemplateManagerActivity.DEFAULT_STATE;
        DialogReportTemplateEditBinding dialogReportTemplateEditBinding = this.binding;
        Editable text = dialogReportTemplateEditBinding.templateNameInput.getText();
        if (text == null || (strTrim = StringUtils.trim(text.toString()).toString()) == null) {
            strTrim = "";
        }
        // When the name is blank, nothing is saved or reloaded.
        if (StringUtils.isBlank(strTrim)) {
            return;
        }
        // Each field item is copied with its label and its checkbox state; an item without a
        // checkbox is saved unchecked.
        Iterable iterable = this.fieldItems;
        ArrayList arrayList = new ArrayList(CollectionSizes.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (true) {
            boolean z = true;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            ColumnSpec columnSpec = (ColumnSpec) next;
            CheckBox checkBox = (CheckBox) this.checkBoxes.get(columnSpec.key);
            if (checkBox == null || !checkBox.isChecked()) {
                z = false;
            }
            arrayList.add(columnSpec.copy(columnSpec.label, z));
        }
        int selectedItemPosition = dialogReportTemplateEditBinding.templateBorderColorSpinner.getSelectedItemPosition();
        // A negative position, as when nothing is selected, is treated as the first option.
        if (selectedItemPosition < 0) {
            selectedItemPosition = 0;
        }
        ReportTemplate projectInfo = this.original;
        // A missing template or id gets a fresh UUID, so the lookup below finds no match and the
        // template is appended.
        if (projectInfo == null || (strTrim7 = projectInfo.projectId) == null) {
            strTrim7 = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(strTrim7, "toString(...)");
        }
        Editable text2 = dialogReportTemplateEditBinding.templateReportTitleInput.getText();
        if (text2 == null || (strTrim2 = StringUtils.trim(text2.toString()).toString()) == null) {
            strTrim2 = "";
        }
        Editable text3 = dialogReportTemplateEditBinding.templateConclusionHeadingInput.getText();
        if (text3 == null || (strTrim5 = StringUtils.trim(text3.toString()).toString()) == null) {
            strTrim5 = "";
        }
        Editable text4 = dialogReportTemplateEditBinding.templateIntroInput.getText();
        if (text4 == null || (strTrim8 = StringUtils.trim(text4.toString()).toString()) == null) {
            strTrim8 = "";
        }
        Editable text5 = dialogReportTemplateEditBinding.templateForestInput.getText();
        if (text5 == null || (strTrim4 = StringUtils.trim(text5.toString()).toString()) == null) {
            strTrim4 = "";
        }
        Editable text6 = dialogReportTemplateEditBinding.templateFinalInput.getText();
        if (text6 == null || (strTrim6 = StringUtils.trim(text6.toString()).toString()) == null) {
            strTrim6 = "";
        }
        Editable text7 = dialogReportTemplateEditBinding.templatePhotoTitleInput.getText();
        if (text7 == null || (strTrim3 = StringUtils.trim(text7.toString()).toString()) == null) {
            strTrim3 = "";
        }
        boolean zIsChecked = dialogReportTemplateEditBinding.templateBorderSwitch.isChecked();
        // getOrNull returns null for a position beyond the options, and GREEN is used then.
        BorderOption pair = (BorderOption) CollectionsKt.getOrNull(this.colorOptions, selectedItemPosition);
        BorderColor borderColor = pair != null ? (BorderColor) pair.first : null;
        if (borderColor == null) {
            borderColor = BorderColor.GREEN;
        }
        // The custom border colour, default signature and signature placement keep their defaults.
        ReportTemplate projectInfo2 = new ReportTemplate(strTrim7, strTrim, strTrim2, strTrim5, strTrim8, strTrim4, strTrim6, strTrim3, arrayList, zIsChecked, borderColor, -16744448, dialogReportTemplateEditBinding.templatePageNumbersSwitch.isChecked(), null, "right");
        ReportTemplateManagerActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "context");
        // The loaded list is copied into an ArrayList so it can be changed in place.
        List<ReportTemplate> mutableList = new ArrayList<>(ReportTemplateStore.loadTemplates(activity));
        Iterator<ReportTemplate> it2 = mutableList.iterator();
        int i2 = 0;
        while (true) {
            if (it2.hasNext()) {
                // Only the first template with the same projectId is replaced, and it keeps its
                // position in the list.
                if (Intrinsics.areEqual(it2.next().projectId, projectInfo2.projectId)) {
                    break;
                } else {
                    i2++;
                }
            } else {
                i2 = -1;
                break;
            }
        }
        if (i2 >= 0) {
            mutableList.set(i2, projectInfo2);
        } else {
            mutableList.add(projectInfo2);
        }
        // The list is saved before the reload, so the activity reads the list that includes this
        // template.
        ReportTemplateStore.saveTemplates(activity, mutableList);
        activity.reloadTemplates();
    }
}
