/*
 * Fragment that restores its theme resource and date constraints from saved state or, on first
 * creation, from its arguments, and saves them back under the same keys.
 */
package app.core;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class DatePickerFragment<S> extends BasePickerFragment {
    public int themeResId;
    public DateConstraints constraints;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On first creation there is no saved state, so the arguments bundle supplies the values
        // under the same keys that onSaveInstanceState writes.
        if (bundle == null) {
            bundle = getArguments();
        }
        themeResId = bundle.getInt("THEME_RES_ID_KEY");
        if (bundle.getParcelable("DATE_SELECTOR_KEY") != null) {
            throw new ClassCastException();
        }
        constraints = (DateConstraints) bundle.getParcelable("CALENDAR_CONSTRAINTS_KEY");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        layoutInflater.cloneInContext(new ContextThemeWrapper(getContext(), themeResId));
        throw null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("THEME_RES_ID_KEY", themeResId);
        // The selector entry is always written as null, which matches what onCreate accepts when
        // it restores.
        bundle.putParcelable("DATE_SELECTOR_KEY", null);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.constraints);
    }
}
