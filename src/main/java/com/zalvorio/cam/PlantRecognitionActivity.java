package com.zalvorio.cam;

import app.core.d3;
import app.core.df0;
import app.core.i3;
import app.core.p2;
import app.core.s80;
import app.core.u80;
import app.core.v2;
import app.core.wm0;

import core.CancelListener;
import core.DialogClickListener;
import core.LicenseChecks;
import app.core.LicenseDetails;
import core.OrganOptionAdapter;
import core.PhotoActionCallback;
import core.RecognitionClickListener;
import core.RecognitionResultCallback;
import app.core.ReportHelpers;
import app.core.TreeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.databinding.ActivityPlantRecognitionBinding;
import com.zalvorio.cam.recognition.OfflineRecognitionPaths;
import com.zalvorio.cam.recognition.PlantOrganType;
import com.zalvorio.cam.recognition.RecognitionPhotoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Both activity result handlers and the dialogs below run only while the license allows
 * recognition and the offline model is installed.
 */
public final class PlantRecognitionActivity extends AppCompatActivity {
    public ActivityPlantRecognitionBinding binding;
    public final ArrayList photos = new ArrayList<>();
    public RecognitionPhotoAdapter photoAdapter;
    public boolean standalone;
    /**
     * The three launchers are created in field initializers, so they already exist before onCreate
     * runs. They share one callback class and differ only by the index 0, 1 or 2.
     */
    public final v2 captureLauncher = (v2) q(new p2(3), new RecognitionResultCallback(this, 0));
    public final v2 galleryLauncher = (v2) q(new p2(0), new RecognitionResultCallback(this, 1));
    public final v2 downloadLauncher = (v2) q(new p2(3), new RecognitionResultCallback(this, 2));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every path through this block ends in finish(), so the rest of onCreate runs only when
        // recognition is enabled.
        if (!LicenseChecks.getLicenseDetails(this).recognitionEnabled) {
            ReportHelpers.handleMissingLicense(this);
            // The details are read again after handleMissingLicense, so the branch below sees any
            // state it changed.
            LicenseDetails license = LicenseChecks.getLicenseDetails(this);
            // A licensed or trial user without recognition only gets an explanation. Anyone with
            // neither gets the activation prompt instead.
            if (license.licensed || license.trial) {
                if (!license.recognitionEnabled) {
                    wm0 builder = new wm0(this);
                    builder.j(R.string.license_recognition_blocked_title);
                    builder.g(R.string.license_recognition_not_included);
                    builder.i(android.R.string.ok, null);
                    builder.f();
                }
            } else {
                LicenseChecks.showActivationPrompt(this, license);
            }
            finish();
            return;
        }
        // Without the offline model, the screen is not built here and the download screen is
        // started instead. The views are then built later through setupViews.
        if (!OfflineRecognitionPaths.INSTANCE.isInstalled(this)) {
            downloadLauncher.a(new Intent(this, RecognitionModelDownloadActivity.class));
        } else {
            setupViews();
        }
    }

    public final void resetResults() {
        // 8 is View.GONE. Clearing the adapter drops the previous result rows as well as hiding
        // them.
        binding.resultsPanel.setVisibility(8);
        binding.resultsList.setAdapter(null);
        binding.errorText.setVisibility(8);
    }

    /**
     * This runs at most once per activity instance: once binding is set, further calls return
     * right away. Calling it again after a model download cannot inflate a second layout.
     */
    public final void setupViews() {
        if (binding != null) {
            return;
        }
        ActivityPlantRecognitionBinding inflatedBinding = ActivityPlantRecognitionBinding.inflate(getLayoutInflater());
        binding = inflatedBinding;
        setContentView(inflatedBinding.rootView);
        // The extra is optional. When it is absent, the screen behaves as non-standalone.
        this.standalone = getIntent().getBooleanExtra("recognition_standalone", false);
        TreeUtils.applyEdgeToEdge(this);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding = binding;
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding2 = null;
        if (activityPlantRecognitionBinding == null) {
            df0.F("binding");
            activityPlantRecognitionBinding = null;
        }
        TreeUtils.applyPaddingInset(activityPlantRecognitionBinding.toolbar, false, false, 0, 0, 1018);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding3 = binding;
        if (activityPlantRecognitionBinding3 == null) {
            df0.F("binding");
            activityPlantRecognitionBinding3 = null;
        }
        TreeUtils.applyPaddingInset(activityPlantRecognitionBinding3.contentScroll, false, false, 0, 0, 1020);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding4 = binding;
        if (activityPlantRecognitionBinding4 == null) {
            df0.F("binding");
            activityPlantRecognitionBinding4 = null;
        }
        activityPlantRecognitionBinding4.toolbar.setNavigationOnClickListener(new RecognitionClickListener(this, 1));
        PhotoActionCallback removeCallback = new PhotoActionCallback(this, 0);
        PhotoActionCallback editCallback = new PhotoActionCallback(this, 1);
        // The photos field itself is handed to the adapter, so the list and the adapter refer to
        // the same collection.
        photoAdapter = new RecognitionPhotoAdapter(photos, removeCallback, editCallback);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding5 = binding;
        if (activityPlantRecognitionBinding5 == null) {
            df0.F("binding");
            activityPlantRecognitionBinding5 = null;
        }
        activityPlantRecognitionBinding5.photosList.setLayoutManager(new LinearLayoutManager(1));
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding6 = binding;
        if (activityPlantRecognitionBinding6 == null) {
            df0.F("binding");
            activityPlantRecognitionBinding6 = null;
        }
        RecognitionPhotoAdapter recognitionPhotoAdapter = photoAdapter;
        if (recognitionPhotoAdapter == null) {
            df0.F("photoAdapter");
            recognitionPhotoAdapter = null;
        }
        activityPlantRecognitionBinding6.photosList.setAdapter(recognitionPhotoAdapter);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding7 = binding;
        if (activityPlantRecognitionBinding7 == null) {
            df0.F("binding");
            activityPlantRecognitionBinding7 = null;
        }
        activityPlantRecognitionBinding7.btnCapture.setOnClickListener(new RecognitionClickListener(this, 2));
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding8 = binding;
        if (activityPlantRecognitionBinding8 == null) {
            df0.F("binding");
            activityPlantRecognitionBinding8 = null;
        }
        activityPlantRecognitionBinding8.btnGallery.setOnClickListener(new RecognitionClickListener(this, 3));
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding9 = binding;
        if (activityPlantRecognitionBinding9 == null) {
            df0.F("binding");
        } else {
            activityPlantRecognitionBinding2 = activityPlantRecognitionBinding9;
        }
        activityPlantRecognitionBinding2.btnRecognize.setOnClickListener(new RecognitionClickListener(this, 0));
        // This sets the initial visibility and the recognize button state for the current photos.
        updateEmptyState();
    }

    /**
     * Call this after every change to photos or to the progress indicator, since both decide
     * whether recognition can start.
     */
    public final void updateEmptyState() {
        boolean isEmpty = photos.isEmpty();
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding = null;
        // With no photos, the placeholder is shown (0 is View.VISIBLE) and the list is hidden, and
        // the reverse when there are photos.
        if (isEmpty) {
            ActivityPlantRecognitionBinding activityPlantRecognitionBinding2 = binding;
            if (activityPlantRecognitionBinding2 == null) {
                df0.F("binding");
                activityPlantRecognitionBinding2 = null;
            }
            activityPlantRecognitionBinding2.photosEmpty.setVisibility(0);
            ActivityPlantRecognitionBinding activityPlantRecognitionBinding3 = binding;
            if (activityPlantRecognitionBinding3 == null) {
                df0.F("binding");
                activityPlantRecognitionBinding3 = null;
            }
            activityPlantRecognitionBinding3.photosList.setVisibility(8);
        } else {
            ActivityPlantRecognitionBinding activityPlantRecognitionBinding4 = binding;
            if (activityPlantRecognitionBinding4 == null) {
                df0.F("binding");
                activityPlantRecognitionBinding4 = null;
            }
            activityPlantRecognitionBinding4.photosEmpty.setVisibility(8);
            ActivityPlantRecognitionBinding activityPlantRecognitionBinding5 = binding;
            if (activityPlantRecognitionBinding5 == null) {
                df0.F("binding");
                activityPlantRecognitionBinding5 = null;
            }
            activityPlantRecognitionBinding5.photosList.setVisibility(0);
        }
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding6 = binding;
        if (activityPlantRecognitionBinding6 == null) {
            df0.F("binding");
        } else {
            activityPlantRecognitionBinding = activityPlantRecognitionBinding6;
        }
        // Recognition stays disabled while there are no photos or a recognition is in progress
        activityPlantRecognitionBinding.btnRecognize.setEnabled((isEmpty || activityPlantRecognitionBinding.progress.getVisibility() == 0) ? false : true);
    }

    /**
     * The dialog lists the organ types in PlantOrganType's selection order, with selected marked
     * as the current choice.
     */
    public final void showOrganDialog(String title, PlantOrganType selected, u80 onSelected, final s80 onCancel) {
        final List<PlantOrganType> selectionOrder = PlantOrganType.Companion.getSelectionOrder();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_recognition_organ, null);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.organOptions);
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        wm0 builder = new wm0(this);
        d3 alertParams = (d3) builder.e;
        alertParams.d = title;
        alertParams.r = dialogView;
        // Both the negative button and a cancel of the dialog, such as back or a touch outside,
        // are wired to onCancel.
        builder.h(R.string.cancel, new DialogClickListener(onCancel, 4));
        final i3 dialog = builder.b();
        // The adapter is set only after builder.b() has created the dialog, because the dialog
        // instance is passed to the adapter.
        recyclerView.setAdapter(new OrganOptionAdapter(selectionOrder, selected, onSelected, dialog));
        dialog.setOnCancelListener(new CancelListener(onCancel));
        dialog.show();
    }
}
