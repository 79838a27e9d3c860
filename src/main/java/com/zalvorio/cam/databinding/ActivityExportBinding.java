/*
 * Binds the export layout, rooted at a LinearLayout, to typed fields for its panels, toggle
 * groups, Material buttons, text views, a card view and twenty-two Switch views. Both inflate
 * overloads inflate the layout and pass the root to bind. bind performs 46 lookups in a fixed
 * order and stops at the first id that is not found, throwing a NullPointerException with that
 * id's resource name. Five of the looked-up views (formatCsv, formatXlsx, layoutFramed,
 * tabCsvExcel, tabPdf) are only required to exist and get no field. Every field is final and set
 * once by the constructor.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;

/**
 * The set of views is fixed when bind runs; inflating again produces a new instance rather than
 * updating this one.
 */
public final class ActivityExportBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns this same reference.
   */
  public final LinearLayout rootView;

  public final Button clearAllButton;

  public final LinearLayout csvExcelOptionsPanel;

  public final LinearLayout customExportColumnsContainer;

  public final LinearLayout customExportColumnsSection;

  public final TextView embedPhotosNote;

  public final LinearLayout embedPhotosRow;

  public final MaterialCardView exportBottomBar;

  public final MaterialButton exportButton;

  public final MaterialButtonToggleGroup exportFormatGroup;

  public final MaterialButtonToggleGroup exportModeTabs;

  public final TextView exportSummaryText;

  public final TextView exportTitle;

  /**
   * Kept as a field, while layoutFramed, which bind also requires, is not stored.
   */
  public final MaterialButton layoutFrameless;

  public final MaterialButton openExportsFolderButton;

  public final LinearLayout pdfExtraPhotosRow;

  public final LinearLayout pdfOptionsPanel;

  public final MaterialButtonToggleGroup photoLayoutGroup;

  public final LinearLayout photoLayoutSection;

  public final Button selectAllButton;

  /**
   * The Switch fields are declared, passed and assigned in one shared order. Keep that order in
   * all three places when adding or removing a switch.
   */
  public final Switch switchAddress;

  public final Switch switchAge;

  public final Switch switchCadastralCode;

  public final Switch switchCondition;

  public final Switch switchCreatedAt;

  public final Switch switchCsvLocation;

  public final Switch switchCsvPhotos;

  public final Switch switchDiameter01;

  public final Switch switchDiameter13;

  public final Switch switchEmbedPhotos;

  public final Switch switchIndex;

  public final Switch switchLatitude;

  public final Switch switchLifeForm;

  public final Switch switchLocationAccuracy;

  public final Switch switchLongitude;

  public final Switch switchNote;

  public final Switch switchPdfExtraPhotos;

  public final Switch switchPdfLocation;

  public final Switch switchPdfPhotos;

  public final Switch switchPhotoNumber;

  public final Switch switchPhotoPath;

  public final Switch switchSpecies;

  public static ActivityExportBinding inflate(LayoutInflater inflater) {
    // With a null parent the root receives no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  public static ActivityExportBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params (attachToRoot is false);
    // attaching happens below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the same root whether or not it was just attached to the parent.
    return bind(root);
  }

  /**
   * Looks up each required id under rootView and returns a binding only when all have been found.
   * The root itself is not looked up by id, only cast when the constructor is called.
   */
  public static ActivityExportBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so when several views are absent the
      // message names only the earliest. For example, with exportTitle and switchAge both missing,
      // it reports exportTitle.
      id = R.id.clearAllButton;
      // The result is cast straight to the expected type, so a view with this id but another class
      // fails with ClassCastException, not with the missing-view message.
      Button clearAllButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.csvExcelOptionsPanel;
      LinearLayout csvExcelOptionsPanel = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (csvExcelOptionsPanel == null) {
        // break leaves the labeled block at once, skipping every later lookup and the constructor
        // call, and continues at the resource-name lookup after the block.
        break missingId;
      }

      id = R.id.customExportColumnsContainer;
      LinearLayout customExportColumnsContainer = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customExportColumnsContainer == null) {
        break missingId;
      }

      id = R.id.customExportColumnsSection;
      LinearLayout customExportColumnsSection = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customExportColumnsSection == null) {
        break missingId;
      }

      id = R.id.embedPhotosNote;
      TextView embedPhotosNote = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (embedPhotosNote == null) {
        break missingId;
      }

      id = R.id.embedPhotosRow;
      LinearLayout embedPhotosRow = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (embedPhotosRow == null) {
        break missingId;
      }

      id = R.id.exportBottomBar;
      // The layout must declare a MaterialCardView (or a subclass) at this id, or the cast throws.
      MaterialCardView exportBottomBar = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportBottomBar == null) {
        break missingId;
      }

      id = R.id.exportButton;
      MaterialButton exportButton = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.exportFormatGroup;
      MaterialButtonToggleGroup exportFormatGroup = (MaterialButtonToggleGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportFormatGroup == null) {
        break missingId;
      }

      id = R.id.exportModeTabs;
      MaterialButtonToggleGroup exportModeTabs = (MaterialButtonToggleGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportModeTabs == null) {
        break missingId;
      }

      id = R.id.exportSummaryText;
      TextView exportSummaryText = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportSummaryText == null) {
        break missingId;
      }

      id = R.id.exportTitle;
      TextView exportTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportTitle == null) {
        break missingId;
      }

      // Only the presence of formatCsv is enforced; the constructor takes no parameter for it, so
      // the binding exposes no field for this view. The same holds for formatXlsx.
      id = R.id.formatCsv;
      MaterialButton formatCsv = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (formatCsv == null) {
        break missingId;
      }

      id = R.id.formatXlsx;
      MaterialButton formatXlsx = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (formatXlsx == null) {
        break missingId;
      }

      // Like formatCsv, layoutFramed is required to exist but is not passed on, whereas its
      // neighbour layoutFrameless is.
      id = R.id.layoutFramed;
      MaterialButton layoutFramed = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (layoutFramed == null) {
        break missingId;
      }

      id = R.id.layoutFrameless;
      MaterialButton layoutFrameless = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (layoutFrameless == null) {
        break missingId;
      }

      id = R.id.openExportsFolderButton;
      MaterialButton openExportsFolderButton = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (openExportsFolderButton == null) {
        break missingId;
      }

      id = R.id.pdfExtraPhotosRow;
      LinearLayout pdfExtraPhotosRow = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (pdfExtraPhotosRow == null) {
        break missingId;
      }

      id = R.id.pdfOptionsPanel;
      LinearLayout pdfOptionsPanel = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (pdfOptionsPanel == null) {
        break missingId;
      }

      id = R.id.photoLayoutGroup;
      MaterialButtonToggleGroup photoLayoutGroup = (MaterialButtonToggleGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photoLayoutGroup == null) {
        break missingId;
      }

      id = R.id.photoLayoutSection;
      LinearLayout photoLayoutSection = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photoLayoutSection == null) {
        break missingId;
      }

      id = R.id.selectAllButton;
      // clearAllButton and selectAllButton are cast to android.widget.Button, which also accepts a
      // MaterialButton in the layout. The MaterialButton casts elsewhere reject a plain Button.
      Button selectAllButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.switchAddress;
      // The switch lookups start here. Each is cast to Switch, so another compound button with the
      // same id, such as a CheckBox, fails with ClassCastException.
      Switch switchAddress = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchAddress == null) {
        break missingId;
      }

      id = R.id.switchAge;
      Switch switchAge = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchAge == null) {
        break missingId;
      }

      id = R.id.switchCadastralCode;
      Switch switchCadastralCode = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchCadastralCode == null) {
        break missingId;
      }

      id = R.id.switchCondition;
      Switch switchCondition = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchCondition == null) {
        break missingId;
      }

      id = R.id.switchCreatedAt;
      Switch switchCreatedAt = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchCreatedAt == null) {
        break missingId;
      }

      id = R.id.switchCsvLocation;
      Switch switchCsvLocation = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchCsvLocation == null) {
        break missingId;
      }

      id = R.id.switchCsvPhotos;
      Switch switchCsvPhotos = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchCsvPhotos == null) {
        break missingId;
      }

      id = R.id.switchDiameter01;
      Switch switchDiameter01 = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchDiameter01 == null) {
        break missingId;
      }

      id = R.id.switchDiameter13;
      Switch switchDiameter13 = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchDiameter13 == null) {
        break missingId;
      }

      id = R.id.switchEmbedPhotos;
      Switch switchEmbedPhotos = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchEmbedPhotos == null) {
        break missingId;
      }

      id = R.id.switchIndex;
      Switch switchIndex = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchIndex == null) {
        break missingId;
      }

      id = R.id.switchLatitude;
      Switch switchLatitude = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchLatitude == null) {
        break missingId;
      }

      id = R.id.switchLifeForm;
      Switch switchLifeForm = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchLifeForm == null) {
        break missingId;
      }

      id = R.id.switchLocationAccuracy;
      Switch switchLocationAccuracy = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchLocationAccuracy == null) {
        break missingId;
      }

      id = R.id.switchLongitude;
      Switch switchLongitude = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchLongitude == null) {
        break missingId;
      }

      id = R.id.switchNote;
      Switch switchNote = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchNote == null) {
        break missingId;
      }

      id = R.id.switchPdfExtraPhotos;
      Switch switchPdfExtraPhotos = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchPdfExtraPhotos == null) {
        break missingId;
      }

      id = R.id.switchPdfLocation;
      Switch switchPdfLocation = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchPdfLocation == null) {
        break missingId;
      }

      id = R.id.switchPdfPhotos;
      Switch switchPdfPhotos = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchPdfPhotos == null) {
        break missingId;
      }

      id = R.id.switchPhotoNumber;
      Switch switchPhotoNumber = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchPhotoNumber == null) {
        break missingId;
      }

      id = R.id.switchPhotoPath;
      Switch switchPhotoPath = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchPhotoPath == null) {
        break missingId;
      }

      id = R.id.switchSpecies;
      Switch switchSpecies = (Switch) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (switchSpecies == null) {
        break missingId;
      }

      // tabCsvExcel and tabPdf close the sequence. Both must be present for bind to succeed, yet
      // neither is stored.
      id = R.id.tabCsvExcel;
      MaterialButton tabCsvExcel = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (tabCsvExcel == null) {
        break missingId;
      }

      id = R.id.tabPdf;
      MaterialButton tabPdf = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (tabPdf == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. With twenty-two Switch
      // parameters in a row, swapping two still compiles but binds each field to the other view.
      // The root cast comes last, so a non-LinearLayout root throws only after every lookup has
      // succeeded.
      return new ActivityExportBinding((LinearLayout) rootView, clearAllButton,
          csvExcelOptionsPanel, customExportColumnsContainer, customExportColumnsSection,
          embedPhotosNote, embedPhotosRow, exportBottomBar, exportButton, exportFormatGroup,
          exportModeTabs, exportSummaryText, exportTitle, layoutFrameless, openExportsFolderButton,
          pdfExtraPhotosRow, pdfOptionsPanel, photoLayoutGroup, photoLayoutSection, selectAllButton,
          switchAddress, switchAge, switchCadastralCode, switchCondition, switchCreatedAt,
          switchCsvLocation, switchCsvPhotos, switchDiameter01, switchDiameter13, switchEmbedPhotos,
          switchIndex, switchLatitude, switchLifeForm, switchLocationAccuracy, switchLongitude,
          switchNote, switchPdfExtraPhotos, switchPdfLocation, switchPdfPhotos, switchPhotoNumber,
          switchPhotoPath, switchSpecies);
    }
    // Reached only through a break, with id still set to the view that was null. For example, a
    // missing switchSpecies leaves id at R.id.switchSpecies, and getResourceName yields its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled as NullPointerException, so callers that catch failures from
    // bind must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Assigns every reference unchanged and checks none for null; because the constructor is public,
   * instances not made by bind can hold nulls.
   */
  public ActivityExportBinding(LinearLayout rootView, Button clearAllButton,
      LinearLayout csvExcelOptionsPanel,
      LinearLayout customExportColumnsContainer,
      LinearLayout customExportColumnsSection, TextView embedPhotosNote,
      LinearLayout embedPhotosRow, MaterialCardView exportBottomBar,
      MaterialButton exportButton,
      MaterialButtonToggleGroup exportFormatGroup,
      MaterialButtonToggleGroup exportModeTabs, TextView exportSummaryText,
      TextView exportTitle, MaterialButton layoutFrameless,
      MaterialButton openExportsFolderButton,
      LinearLayout pdfExtraPhotosRow, LinearLayout pdfOptionsPanel,
      MaterialButtonToggleGroup photoLayoutGroup,
      LinearLayout photoLayoutSection, Button selectAllButton,
      Switch switchAddress, Switch switchAge, Switch switchCadastralCode,
      Switch switchCondition, Switch switchCreatedAt,
      Switch switchCsvLocation, Switch switchCsvPhotos,
      Switch switchDiameter01, Switch switchDiameter13,
      Switch switchEmbedPhotos, Switch switchIndex, Switch switchLatitude,
      Switch switchLifeForm, Switch switchLocationAccuracy,
      Switch switchLongitude, Switch switchNote,
      Switch switchPdfExtraPhotos, Switch switchPdfLocation,
      Switch switchPdfPhotos, Switch switchPhotoNumber,
      Switch switchPhotoPath, Switch switchSpecies) {
    this.rootView = rootView;
    this.clearAllButton = clearAllButton;
    this.csvExcelOptionsPanel = csvExcelOptionsPanel;
    this.customExportColumnsContainer = customExportColumnsContainer;
    this.customExportColumnsSection = customExportColumnsSection;
    this.embedPhotosNote = embedPhotosNote;
    this.embedPhotosRow = embedPhotosRow;
    this.exportBottomBar = exportBottomBar;
    this.exportButton = exportButton;
    this.exportFormatGroup = exportFormatGroup;
    this.exportModeTabs = exportModeTabs;
    this.exportSummaryText = exportSummaryText;
    this.exportTitle = exportTitle;
    this.layoutFrameless = layoutFrameless;
    this.openExportsFolderButton = openExportsFolderButton;
    this.pdfExtraPhotosRow = pdfExtraPhotosRow;
    this.pdfOptionsPanel = pdfOptionsPanel;
    this.photoLayoutGroup = photoLayoutGroup;
    this.photoLayoutSection = photoLayoutSection;
    this.selectAllButton = selectAllButton;
    this.switchAddress = switchAddress;
    this.switchAge = switchAge;
    this.switchCadastralCode = switchCadastralCode;
    this.switchCondition = switchCondition;
    this.switchCreatedAt = switchCreatedAt;
    this.switchCsvLocation = switchCsvLocation;
    this.switchCsvPhotos = switchCsvPhotos;
    this.switchDiameter01 = switchDiameter01;
    this.switchDiameter13 = switchDiameter13;
    this.switchEmbedPhotos = switchEmbedPhotos;
    this.switchIndex = switchIndex;
    this.switchLatitude = switchLatitude;
    this.switchLifeForm = switchLifeForm;
    this.switchLocationAccuracy = switchLocationAccuracy;
    this.switchLongitude = switchLongitude;
    this.switchNote = switchNote;
    this.switchPdfExtraPhotos = switchPdfExtraPhotos;
    this.switchPdfLocation = switchPdfLocation;
    this.switchPdfPhotos = switchPdfPhotos;
    this.switchPhotoNumber = switchPhotoNumber;
    this.switchPhotoPath = switchPhotoPath;
    this.switchSpecies = switchSpecies;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout so callers can use LinearLayout methods
   * without a cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
