/*
 * ViewModel factory that ignores the requested class and the creation extras and returns a new
 * SavedStateHandlesVM on every create call.
 */
package app.core;

import androidx.lifecycle.SavedStateHandlesVM;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class DefaultViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        return new SavedStateHandlesVM();
    }
}
