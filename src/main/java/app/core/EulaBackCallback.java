package app.core;

import androidx.activity.OnBackPressedCallback;

/** Back on the EULA screen does nothing: the user has to agree or decline. */
public final class EulaBackCallback extends OnBackPressedCallback {
    public EulaBackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
