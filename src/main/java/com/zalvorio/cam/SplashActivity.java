/*
 * Shows the splash layout and launches a coroutine in this activity's lifecycle scope, passing the
 * activity and the time the screen started.
 */
package com.zalvorio.cam;

import app.core.AppUtils;
import app.core.CoroutineUtils;
import app.core.SplashRouter;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // elapsedRealtime is monotonic, so a change to the wall clock cannot distort later
        // elapsed-time comparisons.
        long startElapsed = SystemClock.elapsedRealtime();

        CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null,
                new SplashRouter(this, startElapsed, null),
                3);
    }
}
