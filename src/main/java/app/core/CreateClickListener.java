/*
 * Dispatches clicks by a kind number fixed at construction, casting the stored target to the
 * activity that kind expects. Kind 7 opens the species dialog with null. Kind 1 checks the project
 * form and launches project creation. Any other kind does nothing.
 */
package app.core;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.zalvorio.cam.CreateProjectActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.SpeciesLibraryActivity;
import com.zalvorio.cam.databinding.ActivityCreateProjectBinding;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * "Create" buttons by kind. Kind 1 creates the project from CreateProjectActivity's form: the name
 * (address) is required, the cadastral code may stay empty. Kind 7 opens the species library's
 * dialog for a new species.
 */
public final class CreateClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CreateClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The target must be a SpeciesLibraryActivity for this kind, or the cast throws
        // ClassCastException.
        if (kind == 7) {
            ((SpeciesLibraryActivity) target).showEditDialog(null);
            return;
        }
        if (kind == 1) {
            CreateProjectActivity activity = (CreateProjectActivity) target;
            ActivityCreateProjectBinding binding = activity.binding;
            String name = binding.addressInput.getText().toString().trim();
            // A blank or whitespace-only name sets an error on the address field and returns
            // before any coroutine starts.
            if (name.isEmpty()) {
                binding.addressInput.setError(activity.getString(R.string.project_name_required));
                return;
            }
            String description = binding.cadastralInput.getText().toString().trim();
            // The lifecycle scope cancels creation if the activity is destroyed first. The trimmed
            // name and cadastral text are captured as they were at click time.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT,
                    (scope, continuation) -> CreateProjectCoroutineKt.createNewProject(activity, name, description, continuation));
        }
    }
}
