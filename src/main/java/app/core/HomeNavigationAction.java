package app.core;

import android.content.Intent;

import com.zalvorio.cam.HomeActivity;
import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.R;

/**
 * Mode 0 switches to the survey tab. Any other mode opens PlantRecognitionActivity. Both paths
 * return VoidResult.INSTANCE.
 */
public final class HomeNavigationAction implements Thunk {
    public final int mode;
    public final HomeActivity activity;

    public HomeNavigationAction(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        VoidResult unit = VoidResult.INSTANCE;
        switch (this.mode) {
            case 0:
                int i = HomeActivity.$r8$clinit;
                this.activity.selectNavTab(R.id.nav_survey);
                return unit;
            default:
                int i2 = HomeActivity.$r8$clinit;
                NullChecks.checkNotNullParameter(this.activity, "context");
                Intent intent = new Intent(this.activity, PlantRecognitionActivity.class);
                // Marks the recognition screen as opened on its own rather than from the survey
                // flow.
                intent.putExtra("recognition_standalone", true);
                this.activity.startActivity(intent);
                return unit;
        }
    }
}
