/*
 * Handles the click on a dialog that renames a custom form field. It trims the typed text and
 * rejects an empty result with a toast. Otherwise it sets the label on the matching entry in the
 * project's form JSON, loaded and saved through ProjectFormPrefs by projectId. onSaved then runs
 * whenever the label is non-empty, even if the form has no custom array.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvorio.cam.R;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class FieldLabelDialogListener implements DialogInterface.OnClickListener {

    public final EditText editText;

    public final Context context;

    public final String projectId;

    public final FieldDefinition field;

    public final Function0 onSaved;

    public FieldLabelDialogListener(EditText editText, Context context, String projectId, FieldDefinition field, Function0 onSaved) {
        this.editText = editText;
        this.context = context;
        this.projectId = projectId;
        this.field = field;
        this.onSaved = onSaved;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            String raw;
            String label;
            Editable text = this.editText.getText();
            // A null anywhere in the chain, such as a missing Editable, falls back to an empty
            // label, so it is treated like blank input.
            if (text == null || (raw = text.toString()) == null || (label = StringsKt.trim(raw).toString()) == null) {
                label = "";
            }
            // Input made only of whitespace trims to empty and stops here, leaving the stored form
            // untouched and onSaved uncalled.
            if (label.length() == 0) {
                Toast.makeText(this.context, R.string.field_label_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            Context context = this.context;
            String str = this.projectId;
            FieldDefinition fieldDefinition = this.field;
            Checks.checkNotNullParameter(str, "projectId");
            String fieldId = fieldDefinition.id;
            Checks.checkNotNullParameter(fieldId, "fieldId");
            JSONObject form = ProjectFormPrefs.load(context, str);
            // Without a custom array nothing is saved, but onSaved below still runs.
            JSONArray custom = form.optJSONArray("custom");
            if (custom != null) {
                int length = custom.length();
                int index = 0;
                while (true) {
                    if (index >= length) {
                        break;
                    }
                    int next = index + 1;
                    JSONObject entry = custom.optJSONObject(index);
                    // Only the first entry whose id equals fieldId gets the new label. Elements
                    // that are not JSON objects give null and are skipped.
                    if (entry != null && Checks.areEqual(entry.optString("id"), fieldId)) {
                        entry.put("label", StringsKt.trim(label).toString());
                        break;
                    }
                    index = next;
                }
                // The form is saved even when no entry matched, which writes back the JSON
                // unchanged.
                ProjectFormPrefs.save(context, str, form);
            }
            this.onSaved.invoke();
        } catch (Throwable thrown) {
            // A JSONException from put, or any failure in the prefs calls, is rethrown as the same
            // throwable rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as-is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
