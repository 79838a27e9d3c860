/*
 * Lets the user choose which columns and photo options go into an export of one project, and
 * builds the dialog shown when an export fails. onCreate needs a project_id extra. It maps each
 * column id to a callback yielding that column's Switch and adds a generated row for every custom
 * column. It then sets every switch from the saved per-project selection merged with the defined
 * columns. The listeners attached at the end receive this activity; updateControlStates,
 * setAllColumnsChecked and the format queries work on the shared binding, pdfMode and
 * columnSwitches state.
 */
package com.zalvorio.cam;

import app.core.AlertDialogBuilder;
import app.core.AppUtils;
import app.core.CollectionSizeUtils;
import app.core.CollectionUtils;
import app.core.ColumnSpec;
import app.core.ColumnStore;
import app.core.ColumnThunk;
import app.core.CoroutineUtils;
import app.core.DialogParams;
import app.core.ExportClickListener;
import app.core.ExportLabelLoader;
import app.core.ExportSwitchListener;
import app.core.ExportTabListener;
import app.core.MapCapacityHelper;
import app.core.MappedSequence;
import app.core.MaskFunction;
import app.core.NamedEntry;
import app.core.ProjectCallback;
import app.core.ProjectFormPrefs;
import app.core.SetUtils;
import app.core.StringSearch;
import app.core.StringUtils;
import app.core.ThrowableChain;
import shared.AppHelpers;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.databinding.ActivityExportBinding;

import java.io.FileNotFoundException;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ExportActivity extends AppCompatActivity {

  public static int defaultValue;

  public ActivityExportBinding binding;

  public String projectId;
  public boolean pdfMode = false;

  public String statusText = "";

  /**
   * Maps a column id to a callback whose invoke() returns that column's Switch, keeping insertion
   * order. Every value is cast to Switch when states are applied, so each entry must yield one.
   */
  public final LinkedHashMap columnSwitches = new LinkedHashMap();

   /**
    * Picks a message from the failure and shows it in a dialog whose single OK button has no
    * listener, so it only dismisses. The throwable judged is the last element of the mapped cause
    * sequence when that sequence is non-empty, otherwise e itself.
    */
   public static final void showExportError(ExportActivity activity, Throwable e) {
      // Report the last throwable of the cause sequence, if there is one.
      MaskFunction mapper = new MaskFunction(2);
      // Walks the whole sequence keeping only the latest element, so an empty sequence yields null
      // and a one-element sequence yields that element.
      Iterator iterator = new MappedSequence(new ThrowableChain(e, 2), mapper).iterator();
      Object last;
      if (!iterator.hasNext()) {
         last = null;
      } else {
         last = iterator.next();
         while (iterator.hasNext()) {
            last = iterator.next();
         }
      }

      Throwable root = (Throwable) last;
      if (root != null) {
         e = root;
      }

      String text;
      // Checks run in order: memory errors first, then missing-file exceptions or a message
      // containing ENOENT, which all get the folder message. Only other errors fall through to a
      // format message, where PDF mode takes precedence over the XLSX button.
      if (e instanceof OutOfMemoryError) {
         text = activity.getString(R.string.export_failed_memory);
      } else if (!(e instanceof FileNotFoundException) && !(e instanceof NoSuchFileException)) {
         String message = e.getMessage();
         if (message == null || !StringSearch.contains(message, "ENOENT", true)) {
            if (activity.pdfMode) {
               text = activity.getString(R.string.export_failed_pdf);
            } else if (activity.isXlsxSelected()) {
               text = activity.getString(R.string.export_failed_xlsx);
            } else {
               text = activity.getString(R.string.export_failed_generic);
            }
         } else {
            text = activity.getString(R.string.export_failed_folder);
         }
      } else {
         text = activity.getString(R.string.export_failed_folder);
      }

      AlertDialogBuilder builder = new AlertDialogBuilder(activity);
      builder.setTitle(R.string.export_failed);
      ((DialogParams) builder.params).message = text;
      builder.setPositiveButton(android.R.string.ok, null);
      builder.show();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ActivityExportBinding.inflate(this.getLayoutInflater());
      this.setContentView(binding.getRoot());
      AppHelpers.applyEdgeToEdge(this);
      AppHelpers.applyInsetsPadding(binding.exportTitle, false, false, this.getResources().getDimensionPixelSize(R.dimen.padding_screen), 0, 954);
      AppHelpers.applyInsetsPadding(binding.exportBottomBar, false, false, 0, 0, 1020);
      // Without a project_id extra the activity finishes at once and nothing else is set up, so
      // projectId is non-null past this point.
      String pid = this.getIntent().getStringExtra("project_id");
      if (pid == null) {
         this.finish();
         return;
      }

      this.projectId = pid;
      ProjectFormPrefs.setCurrentProject(this, pid);
      // Cleared first so the map holds exactly the sixteen built-in ids plus the custom ids added
      // below.
      this.columnSwitches.clear();
      // These ids are the keys later compared with saved and defined column ids. A key that
      // matches neither ends up with its switch unchecked.
      NamedEntry[] entries = new NamedEntry[16];
      entries[0] = new NamedEntry("index", new ColumnThunk(this, 12));
      entries[1] = new NamedEntry("address", new ColumnThunk(this, 3));
      entries[2] = new NamedEntry("cadastralCode", new ColumnThunk(this, 4));
      entries[3] = new NamedEntry("photoNumber", new ColumnThunk(this, 5));
      entries[4] = new NamedEntry("species", new ColumnThunk(this, 6));
      entries[5] = new NamedEntry("lifeForm", new ColumnThunk(this, 7));
      entries[6] = new NamedEntry("diameter13", new ColumnThunk(this, 8));
      entries[7] = new NamedEntry("diameter01", new ColumnThunk(this, 9));
      entries[8] = new NamedEntry("age", new ColumnThunk(this, 10));
      entries[9] = new NamedEntry("condition", new ColumnThunk(this, 11));
      entries[10] = new NamedEntry("note", new ColumnThunk(this, 13));
      entries[11] = new NamedEntry("photoPath", new ColumnThunk(this, 14));
      entries[12] = new NamedEntry("latitude", new ColumnThunk(this, 15));
      entries[13] = new NamedEntry("longitude", new ColumnThunk(this, 0));
      entries[14] = new NamedEntry("locationAccuracy", new ColumnThunk(this, 1));
      entries[15] = new NamedEntry("createdAt", new ColumnThunk(this, 2));
      this.columnSwitches.putAll(MapCapacityHelper.toMap(entries));

      binding.customExportColumnsContainer.removeAllViews();
      ArrayList<ColumnSpec> columns = ColumnStore.loadColumns(this, projectId);
      ArrayList<ColumnSpec> customCols = new ArrayList<>();
      for (ColumnSpec column : columns) {
         // Only ids with the custom: prefix get a generated row here.
         if (StringUtils.startsWith(column.id, "custom:", false)) {
            customCols.add(column);
         }
      }

      // With no custom columns the whole section is hidden and the map keeps only the built-ins.
      if (customCols.isEmpty()) {
         binding.customExportColumnsSection.setVisibility(View.GONE);
      } else {
         binding.customExportColumnsSection.setVisibility(View.VISIBLE);
         // Half the compact padding is used as the gap above each divider.
         int spacing = this.getResources().getDimensionPixelSize(R.dimen.padding_compact) / 2;

         for (ColumnSpec col : customCols) {
            LinearLayout row = new LinearLayout(this);
            // -1 and -2 are the framework's MATCH_PARENT and WRAP_CONTENT, so each row spans the
            // container width and fits its content's height.
            row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            // Sizes are in dp scaled by display density, then truncated by the cast; for example,
            // 48 at density 2.75 gives 132 px.
            row.setMinimumHeight((int) ((float) 48 * row.getResources().getDisplayMetrics().density));
            row.setGravity(16);
            row.setOrientation(0);
            row.setPadding(0, (int) ((float) 4 * row.getResources().getDisplayMetrics().density), 0, (int) ((float) 4 * row.getResources().getDisplayMetrics().density));
            TextView lbl = new TextView(this);
            // Zero width with weight 1 lets the label take whatever width the switch leaves,
            // wrapping up to three lines.
            lbl.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            lbl.setMaxLines(3);
            lbl.setText(col.label);
            lbl.setTextColor(this.getColor(R.color.text_on_dark));
            lbl.setTextSize(14.0F);
            Switch sw = new Switch(this);
            // Starts from the column's checked flag, but the loop after the saved-state merge
            // overwrites it.
            sw.setChecked(col.checked);
            row.addView(lbl);
            row.addView(sw);
            binding.customExportColumnsContainer.addView(row);
            View divider = new View(this);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
            dividerParams.topMargin = spacing;
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(872415231);
            binding.customExportColumnsContainer.addView(divider);
            // The lambda captures this row's Switch, so lookups by this custom id reach the right
            // control.
            this.columnSwitches.put(col.id, (ProjectCallback) () -> sw);
         }
      }

      String currentId = this.projectId;
      // The saved selection is kept per project under export_columns_ plus the project id. Null
      // means nothing was saved yet, and then the checked flags of the defined columns decide
      // alone.
      Set<String> savedColumns = this.getSharedPreferences("export_settings", 0).getStringSet("export_columns_".concat(currentId), null);
      ArrayList<ColumnSpec> allColumns = ColumnStore.loadColumns(this, currentId);
      ArrayList<ColumnSpec> checkedColumns = new ArrayList<>();
      for (ColumnSpec column : allColumns) {
         if (column.checked) {
            checkedColumns.add(column);
         }
      }

      ArrayList<String> checkedIds = new ArrayList<>(CollectionSizeUtils.capacityFor(checkedColumns, 10));
      for (ColumnSpec column : checkedColumns) {
         checkedIds.add(column.id);
      }

      // The default enabled set is the ids of columns marked checked.
      Set enabled = CollectionUtils.toSet(checkedIds);
      if (savedColumns != null) {
         ArrayList<ColumnSpec> knownColumns = ColumnStore.loadColumns(this, currentId);
         ArrayList<String> knownIds = new ArrayList<>(CollectionSizeUtils.capacityFor(knownColumns, 10));
         for (ColumnSpec column : knownColumns) {
            knownIds.add(column.id);
         }

         Set knownIdSet = CollectionUtils.toSet(knownIds);
         Set saved = CollectionUtils.toMutableSet(savedColumns);
         // Drops saved ids that no longer name a defined column.
         saved.retainAll(knownIdSet);

         // Custom columns missing from the saved selection are switched on.
         ArrayList<ColumnSpec> customColumns = ColumnStore.loadColumns(this, currentId);
         ArrayList<ColumnSpec> unsavedCustom = new ArrayList<>();
         for (ColumnSpec column : customColumns) {
            if (StringUtils.startsWith(column.id, "custom:", false) && !savedColumns.contains(column.id)) {
               unsavedCustom.add(column);
            }
         }

         ArrayList<String> unsavedCustomIds = new ArrayList<>(CollectionSizeUtils.capacityFor(unsavedCustom, 10));
         for (ColumnSpec column : unsavedCustom) {
            unsavedCustomIds.add(column.id);
         }

         // Checked built-in columns missing from the saved selection are switched on.
         ArrayList<ColumnSpec> builtInColumns = ColumnStore.loadColumns(this, currentId);
         ArrayList<ColumnSpec> unsavedBuiltIn = new ArrayList<>();
         for (ColumnSpec column : builtInColumns) {
            if (!StringUtils.startsWith(column.id, "custom:", false) && column.checked && !savedColumns.contains(column.id)) {
               unsavedBuiltIn.add(column);
            }
         }

         ArrayList<String> unsavedBuiltInIds = new ArrayList<>(CollectionSizeUtils.capacityFor(unsavedBuiltIn, 10));
         for (ColumnSpec column : unsavedBuiltIn) {
            unsavedBuiltInIds.add(column.id);
         }

         // Example: saved {address, custom:a, old}, defined {index, address, custom:a, custom:b},
         // checked {index, address}. Keeping only defined ids leaves {address, custom:a}. custom:b
         // is unsaved so it is added, and index is checked and unsaved so it is added too. That
         // gives {address, custom:a, custom:b, index}.
         enabled = SetUtils.plus(SetUtils.plus(saved, unsavedCustomIds), unsavedBuiltInIds);
      }

      // Every switch, built-in or custom, is set from the merged set by its id, overriding any
      // state given while the rows were built.
      for (Map.Entry entry : (Set<Map.Entry>) this.columnSwitches.entrySet()) {
         String key = (String) entry.getKey();
         ((Switch) ((ProjectCallback) entry.getValue()).invoke()).setChecked(enabled.contains(key));
      }

      // Each listener gets this activity and an index. The tab and format groups share one
      // listener class, as do the three photo switches and the four buttons.
      binding.exportModeTabs.addOnButtonCheckedListener(new ExportTabListener(this, 1));
      binding.exportFormatGroup.addOnButtonCheckedListener(new ExportTabListener(this, 0));
      binding.switchPdfPhotos.setOnCheckedChangeListener(new ExportSwitchListener(this, 0));
      binding.switchCsvPhotos.setOnCheckedChangeListener(new ExportSwitchListener(this, 1));
      binding.switchEmbedPhotos.setOnCheckedChangeListener(new ExportSwitchListener(this, 2));
      binding.pdfExtraPhotosRow.setAlpha(1.0F);
      binding.selectAllButton.setOnClickListener(new ExportClickListener(this, 0));
      binding.clearAllButton.setOnClickListener(new ExportClickListener(this, 1));
      binding.exportButton.setOnClickListener(new ExportClickListener(this, 2));
      binding.openExportsFolderButton.setOnClickListener(new ExportClickListener(this, 3));
      // Runs ExportLabelLoader as a coroutine on the activity's lifecycle scope, and onResume
      // launches a fresh one each time the screen resumes.
      CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null, new ExportLabelLoader(this, null), 3);
   }

   @Override
   public final void onResume() {
      super.onResume();
      CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null, new ExportLabelLoader(this, null), 3);
   }

   /**
    * Reports the pdfMode field, which is false until something sets it.
    */
   public final boolean isPdfSelected() {
      return this.pdfMode;
   }

   /**
    * XLSX counts as selected only while formatXlsx is the checked button in the format group; no
    * checked button gives false.
    */
   public final boolean isXlsxSelected() {
      return binding.exportFormatGroup.getCheckedButtonId() == R.id.formatXlsx;
   }

   /**
    * Applies to every entry, custom columns included, by invoking each stored callback.
    */
   public final void setAllColumnsChecked(boolean checked) {
      for (ProjectCallback getSwitch : (Collection<ProjectCallback>) this.columnSwitches.values()) {
         ((Switch) getSwitch.invoke()).setChecked(checked);
      }
   }

   /**
    * Embedding photos is possible only for XLSX outside PDF mode with CSV photos switched on.
    * Otherwise the embed switch is disabled, dimmed to 0.45 and forced off, and the photo layout
    * section is hidden. Example: XLSX, not PDF, with CSV photos and embed on shows the layout
    * section at full alpha; turning CSV photos off unchecks embed and hides the section.
    */
   public final void updateControlStates() {
      boolean xlsx = this.isXlsxSelected();
      boolean extraSupported = xlsx && !this.pdfMode;
      boolean csvPhotos = binding.switchCsvPhotos.isChecked();
      boolean embedPhotos = binding.switchEmbedPhotos.isChecked();
      binding.embedPhotosRow.setVisibility(this.pdfMode ? View.GONE : View.VISIBLE);
      // The note shows only outside PDF mode when the format can't embed, meaning a non-XLSX
      // format.
      binding.embedPhotosNote.setVisibility(!this.pdfMode && !extraSupported ? View.VISIBLE : View.GONE);
      binding.switchEmbedPhotos.setEnabled(extraSupported && csvPhotos);
      float rowAlpha = extraSupported && csvPhotos ? 1.0F : 0.45F;
      binding.embedPhotosRow.setAlpha(rowAlpha);
      // setChecked notifies the listener attached in onCreate whenever this actually changes the
      // state.
      if (!extraSupported || !csvPhotos) {
         binding.switchEmbedPhotos.setChecked(false);
      }

      // embedPhotos was read before the forced uncheck, so it is gated again by the same
      // conditions here.
      boolean extraOn = extraSupported && csvPhotos && embedPhotos;
      binding.photoLayoutSection.setVisibility(extraOn ? View.VISIBLE : View.GONE);
      binding.photoLayoutGroup.setEnabled(extraOn);
      binding.photoLayoutSection.setAlpha(extraOn ? 1.0F : 0.45F);
   }
}
