/*
 * Runs per-photo actions for PlantRecognitionActivity. It receives the photo's position as an
 * Integer and returns UnitValue.INSTANCE in both modes. Removal keeps the RecyclerView adapter,
 * the recognition results and the empty-state display in step with the photos list. The organ path
 * opens the activity's organ dialog with the photo's current organ and an OrganSelectionListener
 * bound to the same index.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.recognition.RecognitionImage;

public final class RecognitionCallback implements UnaryFunction {
    public final int mode;
    public final PlantRecognitionActivity activity;

    public RecognitionCallback(PlantRecognitionActivity plantRecognitionActivity, int i) {
        this.mode = i;
        this.activity = plantRecognitionActivity;
    }

    // Mode 0 removes the photo at the index, any other mode asks for a new organ for it.
    @Override
    public final Object invoke(Object obj) {
        UnitValue unitValue = UnitValue.INSTANCE;
        int i = this.mode;
        PlantRecognitionActivity plantRecognitionActivity = this.activity;
        int intValue = ((Integer) obj).intValue();
        switch (i) {
            case 0:
                plantRecognitionActivity.photos.remove(intValue);
                RecyclerView.Adapter adapter = plantRecognitionActivity.photoAdapter;
                // An unset photoAdapter makes the call throw through Intrinsics, after the photo
                // has already been removed from the list.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("photoAdapter");
                    throw null;
                }
                // Notified after the list removal so the adapter's positions match the shortened
                // list.
                adapter.notifyItemRemoved(intValue);
                // Results from the previous photo set are cleared because the input changed.
                plantRecognitionActivity.resetResults();
                plantRecognitionActivity.updateEmptyState();
                return unitValue;
            default:
                // Out-of-range positions are ignored: with 3 photos, index 3 or -1 opens no
                // dialog.
                if (intValue >= 0 && intValue < plantRecognitionActivity.photos.size()) {
                    String string = plantRecognitionActivity.getString(R.string.recognition_organ_change);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    plantRecognitionActivity.showOrganDialog(string, ((RecognitionImage) plantRecognitionActivity.photos.get(intValue)).getOrgan(), new OrganSelectionListener(plantRecognitionActivity, intValue), null);
                }
                return unitValue;
        }
    }
}
