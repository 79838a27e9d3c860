/*
 * Two-argument callback that adds or removes a string in the host's selectedValues according to a
 * boolean. It then refreshes the selection for the stored payload, and every actionType follows
 * that path.
 */
package app.core;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeFormActivity;

import app.core.df0;
import app.core.dk1;
import app.core.i90;

/**
 * Toggles a TreeFormActivity selection (the calibration profile rename moved to EditProfileAction).
 * A host of the wrong type fails the cast.
 */
public final class UiActionHandler implements i90
{
    public final AppCompatActivity host;

    public final Object payload;

    public final int actionType;

    public UiActionHandler(final AppCompatActivity host, final Object payload, final int actionType) {
        this.actionType = actionType;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final dk1 unit = dk1.a;
        final Object payload = this.payload;
        final AppCompatActivity host = this.host;
        switch (this.actionType) {
            default: {
                final String value = (String)o;
                final boolean selected = (Boolean)o2;
                final int defaultValue = TreeFormActivity.DEFAULT_VALUE;
                df0.g(value, "value");
                final TreeFormActivity activity2 = (TreeFormActivity) host;
                if (selected) {
                    activity2.selectedValues.add(value);
                }
                else {
                    activity2.selectedValues.remove(value);
                }
                // payload must be a String or null; the refresh runs after both adding and
                // removing.
                activity2.updateSelection((String)payload);
                return unit;
            }
        }
    }
}
