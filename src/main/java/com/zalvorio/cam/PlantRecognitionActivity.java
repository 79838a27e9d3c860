/*
 * Runs the offline plant-recognition screen. onCreate first checks the license and either shows a
 * notice and finishes, or goes on to make sure the recognition model is installed. When the model
 * is missing it launches a download screen; otherwise it builds the views at once. The views show
 * the photos held in the photos list, which the photo adapter reads and its remove and edit
 * callbacks act on. Capture, gallery and download results come back through three launchers that
 * share one callback class, told apart by a code. loadRecognition hands the photos, model file and
 * taxonomy file to RecognitionManager, while updateEmptyState keeps the empty hint and the
 * recognize button in step with the list and the progress view.
 */
package com.zalvorio.cam;

import app.core.ActivityActionFunction;
import app.core.CoroutineUtils;
import app.core.Intrinsics;
import app.core.LicenseManager;
import app.core.RecognitionCallback;

import core.CancelListener;
import core.DialogClickListener;
import app.core.LicenseDetails;
import core.OrganOptionAdapter;
import core.RecognitionClickListener;
import core.RecognitionResultCallback;
import app.core.ReportHelpers;
import shared.AppHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.databinding.ActivityPlantRecognitionBinding;
import com.zalvorio.cam.recognition.OfflineRecognitionPaths;
import com.zalvorio.cam.recognition.PlantOrganType;
import com.zalvorio.cam.recognition.RecognitionCandidate;
import com.zalvorio.cam.recognition.RecognitionImage;
import com.zalvorio.cam.recognition.RecognitionManager;
import com.zalvorio.cam.recognition.RecognitionPhotoAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PlantRecognitionActivity extends AppCompatActivity {
    public ActivityPlantRecognitionBinding binding;
    /**
     * The photo list passed to RecognitionPhotoAdapter in setupViews and to RecognitionManager in
     * loadRecognition; updateEmptyState decides visibility and the recognize button from whether
     * it is empty.
     */
    public final ArrayList<RecognitionImage> photos = new ArrayList<>();
    public RecognitionPhotoAdapter photoAdapter;
    /**
     * Set in setupViews from the boolean intent extra "recognition_standalone", false when the
     * extra is absent.
     */
    public boolean standalone;
    /**
     * All three launchers are registered as field initializers, so registration happens during
     * construction, before the activity starts, as registerForActivityResult requires. Each gets a
     * RecognitionResultCallback with its own code: 0 for the capture intent, 1 for the gallery
     * content pick and 2 for the model download screen.
     */
    public final ActivityResultLauncher<Intent> captureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new RecognitionResultCallback(this, 0));
    public final ActivityResultLauncher<String> galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new RecognitionResultCallback(this, 1));
    public final ActivityResultLauncher<Intent> downloadLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new RecognitionResultCallback(this, 2));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without recognitionEnabled the screen is never built: the missing-license handler runs,
        // the license is read again, one of two dialogs is chosen and the activity finishes.
        if (!LicenseManager.Companion.getLicense(this).recognitionEnabled) {
            ReportHelpers.handleMissingLicense(this);
            LicenseDetails license = LicenseManager.Companion.getLicense(this);
            // A licensed or trial user whose license lacks recognition gets the "not included"
            // notice; anyone else gets the general license dialog.
            if (license.licensed || license.trial) {
                if (!license.recognitionEnabled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.license_recognition_blocked_title);
                    builder.setMessage(R.string.license_recognition_not_included);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }
            } else {
                LicenseManager.Companion.showLicenseDialog(this, license);
            }
            // finish runs on both branches right after the dialog is shown, and the return keeps
            // the model check and setupViews from running.
            finish();
            return;
        }
        // When the model is absent, setupViews is not called here; the download screen's result
        // goes to RecognitionResultCallback code 2.
        if (!OfflineRecognitionPaths.INSTANCE.isInstalled(this)) {
            downloadLauncher.launch(new Intent(this, RecognitionModelDownloadActivity.class));
        } else {
            setupViews();
        }
    }

    public final void resetResults() {
        // Clearing the adapter drops the previous result rows as well as hiding them.
        binding.resultsPanel.setVisibility(View.GONE);
        binding.resultsList.setAdapter(null);
        binding.errorText.setVisibility(View.GONE);
    }

    public final void setupViews() {
        // The early return makes setupViews run at most once while binding is set, so a second
        // call neither inflates another layout nor creates another adapter and set of listeners.
        if (binding != null) {
            return;
        }
        ActivityPlantRecognitionBinding inflatedBinding = ActivityPlantRecognitionBinding.inflate(getLayoutInflater());
        binding = inflatedBinding;
        setContentView(inflatedBinding.rootView);
        this.standalone = getIntent().getBooleanExtra("recognition_standalone", false);
        AppHelpers.applyEdgeToEdge(this);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding = binding;
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding2 = null;
        if (activityPlantRecognitionBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityPlantRecognitionBinding = null;
        }
        AppHelpers.applyInsetsPadding(activityPlantRecognitionBinding.toolbar, false, false, 0, 0, 1018);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding3 = binding;
        if (activityPlantRecognitionBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityPlantRecognitionBinding3 = null;
        }
        AppHelpers.applyInsetsPadding(activityPlantRecognitionBinding3.contentScroll, false, false, 0, 0, 1020);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding4 = binding;
        if (activityPlantRecognitionBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityPlantRecognitionBinding4 = null;
        }
        // One RecognitionClickListener class serves all four click targets, told apart by its
        // code: 1 for toolbar navigation, 2 for capture, 3 for gallery and 0 for recognize.
        activityPlantRecognitionBinding4.toolbar.setNavigationOnClickListener(new RecognitionClickListener(this, 1));
        // RecognitionCallback code 0 becomes the adapter's removal callback and code 1 its edit
        // callback, both bound to this activity.
        RecognitionCallback removeCallback = new RecognitionCallback(this, 0);
        RecognitionCallback editCallback = new RecognitionCallback(this, 1);
        photoAdapter = new RecognitionPhotoAdapter(photos, removeCallback, editCallback);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding5 = binding;
        if (activityPlantRecognitionBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityPlantRecognitionBinding5 = null;
        }
        activityPlantRecognitionBinding5.photosList.setLayoutManager(new LinearLayoutManager(this));
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding6 = binding;
        if (activityPlantRecognitionBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityPlantRecognitionBinding6 = null;
        }
        RecognitionPhotoAdapter recognitionPhotoAdapter = photoAdapter;
        if (recognitionPhotoAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("photoAdapter");
            recognitionPhotoAdapter = null;
        }
        activityPlantRecognitionBinding6.photosList.setAdapter(recognitionPhotoAdapter);
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding7 = binding;
        if (activityPlantRecognitionBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityPlantRecognitionBinding7 = null;
        }
        activityPlantRecognitionBinding7.btnCapture.setOnClickListener(new RecognitionClickListener(this, 2));
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding8 = binding;
        if (activityPlantRecognitionBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityPlantRecognitionBinding8 = null;
        }
        activityPlantRecognitionBinding8.btnGallery.setOnClickListener(new RecognitionClickListener(this, 3));
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding9 = binding;
        if (activityPlantRecognitionBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            activityPlantRecognitionBinding2 = activityPlantRecognitionBinding9;
        }
        activityPlantRecognitionBinding2.btnRecognize.setOnClickListener(new RecognitionClickListener(this, 0));
        // Called last so the empty hint, list visibility and recognize button match the photos
        // already in the list when the views first appear.
        updateEmptyState();
    }

    public final void updateEmptyState() {
        boolean isEmpty = photos.isEmpty();
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding = null;
        if (isEmpty) {
            ActivityPlantRecognitionBinding activityPlantRecognitionBinding2 = binding;
            if (activityPlantRecognitionBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityPlantRecognitionBinding2 = null;
            }
            activityPlantRecognitionBinding2.photosEmpty.setVisibility(View.VISIBLE);
            ActivityPlantRecognitionBinding activityPlantRecognitionBinding3 = binding;
            if (activityPlantRecognitionBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityPlantRecognitionBinding3 = null;
            }
            activityPlantRecognitionBinding3.photosList.setVisibility(View.GONE);
        } else {
            ActivityPlantRecognitionBinding activityPlantRecognitionBinding4 = binding;
            if (activityPlantRecognitionBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityPlantRecognitionBinding4 = null;
            }
            activityPlantRecognitionBinding4.photosEmpty.setVisibility(View.GONE);
            ActivityPlantRecognitionBinding activityPlantRecognitionBinding5 = binding;
            if (activityPlantRecognitionBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityPlantRecognitionBinding5 = null;
            }
            activityPlantRecognitionBinding5.photosList.setVisibility(View.VISIBLE);
        }
        // getVisibility() == 0 means View.VISIBLE. For example, two photos with the progress GONE
        // enable the button, while zero photos, or any photos with the progress showing, disable
        // it.
        ActivityPlantRecognitionBinding activityPlantRecognitionBinding6 = binding;
        if (activityPlantRecognitionBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            activityPlantRecognitionBinding = activityPlantRecognitionBinding6;
        }
        // Recognition stays disabled while there are no photos or a recognition is in progress
        activityPlantRecognitionBinding.btnRecognize.setEnabled((isEmpty || activityPlantRecognitionBinding.progress.getVisibility() == 0) ? false : true);
    }

    public final void showOrganDialog(String title, PlantOrganType selected, kotlin.jvm.functions.Function1 onSelected, final kotlin.jvm.functions.Function0 onCancel) {
        // Options appear in the order PlantOrganType's getSelectionOrder gives, and the current
        // choice is passed to the adapter as selected.
        final List<PlantOrganType> selectionOrder = PlantOrganType.Companion.getSelectionOrder();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_recognition_organ, null);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.organOptions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(dialogView);
        // onCancel goes both to the negative button's DialogClickListener and, below, to the
        // dialog's cancel listener. Android calls the cancel listener for back press or an outside
        // touch, not when a button dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogClickListener(onCancel, 4));
        final AlertDialog dialog = builder.create();
        // The adapter is set only after builder.create() has created the dialog, because the dialog
        // instance is passed to the adapter.
        recyclerView.setAdapter(new OrganOptionAdapter(selectionOrder, selected, onSelected, dialog));
        dialog.setOnCancelListener(new CancelListener(onCancel));
        dialog.show();
    }

    /** Scores the photos with the installed model; a failure is thrown with the manager's message. */
    public final List<RecognitionCandidate> loadRecognition() throws Exception {
        // The model and taxonomy paths come from OfflineRecognitionPaths, the same source onCreate
        // asks through isInstalled before setupViews runs, so recognition reads the files whose
        // presence let the screen open.
        Object result = RecognitionManager.INSTANCE.recognize_0E7RQCE(OfflineRecognitionPaths.INSTANCE.modelFile(this),
                OfflineRecognitionPaths.INSTANCE.taxonomyFile(this), photos);
        // The failure check comes before the cast; only a result that gets past it is treated as
        // the candidate list.
        CoroutineUtils.throwOnFailure(result);
        return (List<RecognitionCandidate>) result;
    }

    /** A result row's pick, with the Georgian name the row shows. */
    public final void onSaveTreeRecord(RecognitionCandidate candidate, String georgianName) {
        // Delegates to ActivityActionFunction code 1 bound to this activity, passing the candidate
        // and name through unchanged.
        new ActivityActionFunction(this, 1).invoke(candidate, georgianName);
    }
}
