/*
 * Zero-argument Kotlin function bound to a HomeActivity, whose mode picks the action run on
 * invoke. Mode 0 switches the activity to the survey navigation tab. Any other mode launches
 * PlantRecognitionActivity with recognition_standalone set to true. Both paths return Unit.
 */
package app.core;

import android.content.Intent;

import com.zalvorio.cam.HomeActivity;
import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeNavigationAction implements Function0<Unit> {
    public final int mode;
    public final HomeActivity activity;

    public HomeNavigationAction(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                this.activity.selectNavTab(R.id.nav_survey);
                return unit;
            // Every nonzero mode, for example 1 or -1, lands here.
            default:
                Intrinsics.checkNotNullParameter(this.activity, "context");
                Intent intent = new Intent(this.activity, PlantRecognitionActivity.class);
                intent.putExtra("recognition_standalone", true);
                this.activity.startActivity(intent);
                return unit;
        }
    }
}
