/*
 * Lists report templates and edits them in a dialog. reloadTemplates first makes sure the default
 * templates exist and then loads every template into the adapter. It runs in onCreate and again in
 * each onResume. showTemplateDialog handles both adding, when given null, and editing. It builds a
 * checkbox per default column, fills the text fields and switches, and offers four border colours
 * in a spinner. It then hands the form, the checkboxes and the border options to
 * TemplateSaveListener on save.
 */
package com.zalvorio.cam;

import app.core.ReportListMenus;
import app.core.MaterialDialogBuilder;
import app.core.ArrayUtils;
import app.core.BackupAdapter;
import app.core.BorderColor;
import app.core.BorderOption;
import app.core.CollectionSizes;
import app.core.ColumnSpec;
import app.core.CoreHelpers;
import app.core.CoroutineRunner;
import app.core.ReportTemplateAddListener;
import app.core.DialogParams;
import app.core.DropDownAdapter;
import app.core.ReportTemplate;
import app.core.ReportTemplateStore;
import app.core.TemplateSaveListener;
import shared.AppHelpers;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.databinding.ActivityReportTemplateManagerBinding;
import com.zalvorio.cam.databinding.DialogReportTemplateEditBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class ReportTemplateManagerActivity extends AppCompatActivity {

    public static int DEFAULT_STATE;

    public ActivityReportTemplateManagerBinding binding;

    public BackupAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReportTemplateManagerBinding inflate = ActivityReportTemplateManagerBinding.inflate(getLayoutInflater());
        binding = inflate;
        setContentView(inflate.getRoot());
        AppHelpers.applyEdgeToEdge(this);
        AppHelpers.applyInsetsPadding(this.binding.templateManagerTitle, false, false, getResources().getDimensionPixelSize(R.dimen.padding_screen), 0, 954);
        // the byte marker selects the adapter's second constructor
        adapter = new BackupAdapter(new ReportListMenus(this, 3), (byte) 0);
        this.binding.templateList.setLayoutManager(new LinearLayoutManager(this));
        this.binding.templateList.setAdapter(adapter);
        this.binding.addTemplateButton.setOnClickListener(new ReportTemplateAddListener(this));
        reloadTemplates();
    }

    @Override
    public final void onResume() {
        super.onResume();
        reloadTemplates();
    }

    public final void reloadTemplates() {
        // Called before loading, so the loaded list includes the default templates.
        ReportTemplateStore.ensureDefaultTemplates(this);
        List<ReportTemplate> loadTemplates = ReportTemplateStore.loadTemplates(this);
        BackupAdapter adapter = this.adapter;
        // The loaded list goes into the adapter's semanticLabel field, and the whole list is then
        // rebound.
        adapter.semanticLabel = loadTemplates;
        adapter.notifyDataSetChanged();
    }

    public final void showTemplateDialog(ReportTemplate reportTemplate) {
        DialogReportTemplateEditBinding inflate = DialogReportTemplateEditBinding.inflate(getLayoutInflater());
        Iterable iterable = null;
        LinkedHashMap map = new LinkedHashMap();
        // The checkboxes always follow the default columns, which decide their order and labels. A
        // saved column whose key is not among the defaults gets no checkbox.
        List<ColumnSpec> defaultColumns = CoroutineRunner.defaultColumns();
        if (reportTemplate != null) {
            iterable = reportTemplate.columns;
        }
        // With no template, or a template whose columns are null, the defaults are matched against
        // themselves, so each box takes its default enabled flag.
        if (iterable == null) {
            iterable = defaultColumns;
        }
        // Each default column is looked up by key in the saved columns, and the first match's
        // enabled flag wins. For example, defaults A enabled and B disabled, with saved columns B
        // enabled, give A checked from its default and B checked from the saved entry.
        for (ColumnSpec columnSpec : defaultColumns) {
            Iterator iterator = iterable.iterator();
            Object match = null;
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Object candidate = iterator.next();
                if (CoreHelpers.areEqual(((ColumnSpec) candidate).key, columnSpec.key)) {
                    match = candidate;
                    break;
                }
            }
            ColumnSpec savedColumn = (ColumnSpec) match;
            boolean checked = savedColumn != null ? savedColumn.enabled : columnSpec.enabled;
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(columnSpec.label);
            checkBox.setChecked(checked);
            checkBox.setTextColor(getColor(R.color.text_on_dark));
            checkBox.setButtonTintList(getColorStateList(R.color.accent));
            // The LinkedHashMap keeps the checkboxes in default-column order, keyed by column key,
            // for the save listener to read.
            map.put(columnSpec.key, checkBox);
            inflate.templateColumnsContainer.addView(checkBox);
        }
        if (reportTemplate != null) {
            inflate.templateNameInput.setText(reportTemplate.name);
            inflate.templateReportTitleInput.setText(reportTemplate.reportTitle);
            inflate.templateConclusionHeadingInput.setText(reportTemplate.conclusionHeading);
            inflate.templateIntroInput.setText(reportTemplate.intro);
            inflate.templateForestInput.setText(reportTemplate.forest);
            inflate.templateFinalInput.setText(reportTemplate.finalConclusion);
            inflate.templatePhotoTitleInput.setText(reportTemplate.photoTitle);
            inflate.templateBorderSwitch.setChecked(reportTemplate.borderEnabled);
            inflate.templatePageNumbersSwitch.setChecked(reportTemplate.pageNumbering);
        } else {
            inflate.templateReportTitleInput.setText("დასკვნა");
            inflate.templatePhotoTitleInput.setText("ტერიტორიაზე არსებული მწვანე ნარგავების ფოტომასალა");
        }
        // The order of the options fixes their spinner positions: 0 green, 1 red, 2 black and 3
        // none.
        List<BorderOption> borderOptions = ArrayUtils.arrayListOf(
                new BorderOption(BorderColor.GREEN, getString(R.string.report_border_green)),
                new BorderOption(BorderColor.RED, getString(R.string.report_border_red)),
                new BorderOption(BorderColor.BLACK, getString(R.string.report_border_black)),
                new BorderOption(BorderColor.NONE, getString(R.string.report_border_none)));
        ArrayList<String> borderLabels = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(borderOptions, 10));
        for (BorderOption borderOption : borderOptions) {
            borderLabels.add((String) borderOption.label);
        }
        DropDownAdapter dropDownAdapter = new DropDownAdapter(this, borderLabels);
        inflate.templateBorderColorSpinner.setAdapter(dropDownAdapter);
        // The spinner selects the first option whose colour is the same object as borderColor. If
        // none matches, i ends at -1 and falls back to 0, the green option. A new template keeps
        // the spinner's initial selection.
        if (reportTemplate != null) {
            Iterator<BorderOption> it = borderOptions.iterator();
            int i = 0;
            while (true) {
                if (!it.hasNext()) {
                    i = -1;
                    break;
                }
                if (it.next().color == reportTemplate.borderColor) break;
                i++;
            }
            Spinner spinner = inflate.templateBorderColorSpinner;
            if (i < 0) {
                i = 0;
            }
            spinner.setSelection(i);
        }
        MaterialDialogBuilder materialAlertDialogBuilder = new MaterialDialogBuilder(this);
        materialAlertDialogBuilder.setTitle(reportTemplate == null ? R.string.report_template_add : R.string.edit);
        ((DialogParams) materialAlertDialogBuilder.params).view = inflate.scrollView;
        // The save listener gets the template being edited, or null when adding, along with the
        // border options in spinner order and the key-to-checkbox map.
        materialAlertDialogBuilder.setPositiveButton(R.string.save, new TemplateSaveListener(inflate, defaultColumns, reportTemplate, borderOptions, this, map));
        // With a null listener, the negative button only closes the dialog.
        materialAlertDialogBuilder.setNegativeButton(R.string.no, null);
        materialAlertDialogBuilder.show();
    }

}
