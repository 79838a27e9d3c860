/*
 * Hands out one switch view from the export screen's binding, picked by a fixed index. The binding
 * is read on each invoke, so the call returns whatever binding the activity holds at that moment.
 */
package app.core;

import com.zalvorio.cam.ExportActivity;
import com.zalvorio.cam.databinding.ActivityExportBinding;

/** Returns one built-in column switch of the export screen; the index picks the switch. */
public final class ColumnThunk implements ProjectCallback {
    public final ExportActivity activity;
    public final int index;

    public ColumnThunk(ExportActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        ActivityExportBinding b = activity.binding;
        // Indexes 0 to 14 map in order from longitude to photo path. Any other value, including
        // negatives and 15 or more, falls to the latitude switch.
        switch (index) {
            case 0: return b.switchLongitude;
            case 1: return b.switchLocationAccuracy;
            case 2: return b.switchCreatedAt;
            case 3: return b.switchAddress;
            case 4: return b.switchCadastralCode;
            case 5: return b.switchPhotoNumber;
            case 6: return b.switchSpecies;
            case 7: return b.switchLifeForm;
            case 8: return b.switchDiameter13;
            case 9: return b.switchDiameter01;
            case 10: return b.switchAge;
            case 11: return b.switchCondition;
            case 12: return b.switchIndex;
            case 13: return b.switchNote;
            case 14: return b.switchPhotoPath;
            default: return b.switchLatitude;
        }
    }
}
