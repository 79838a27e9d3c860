/*
 * Handles taps for three kinds. Kind 0 opens a dialog to rename a custom form field, kind 1
 * deletes a custom field from a project's stored form, and any other kind applies a chosen option
 * value and redraws the option list. The four Object fields mean different things for each kind,
 * and onClick casts them to the types that kind expects. Checked exceptions from the JSON edits
 * escape unwrapped through rethrowUnchecked.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvorio.cam.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object item;
    public final Object holder;
    public final Object projectId;
    public final Object callback;

    /**
     * The argument order is item, holder, projectId, callback, kind; for the option kind these
     * carry the function, the option item, the context and the container instead.
     */
    public ClickActionListener(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.item = obj;
        this.holder = obj2;
        this.projectId = obj3;
        this.callback = obj4;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            switch (this.kind) {
                case 0:
                    FieldDefinition fieldDefinition = (FieldDefinition) this.item;
                    // Built-in fields can't be renamed, so the tap does nothing.
                    if (fieldDefinition.isBuiltIn) {
                        return;
                    }
                    androidx.recyclerview.widget.g gVar = (FieldViewHolder) this.holder;
                    Context context = gVar.itemView.getContext();
                    EditText editText = new EditText(context);
                    editText.setText(fieldDefinition.label);
                    CharSequence text = editText.getText();
                    // Puts the cursor after the existing label; a null text gives position 0.
                    editText.setSelection(text != null ? text.length() : 0);
                    editText.setPadding(48, 32, 48, 32);
                    AlertDialogBuilder builder = new AlertDialogBuilder(context);
                    builder.setTitle(R.string.field_edit_label_title);
                    ((DialogParams) builder.params).view = editText;
                    // Saving is handed to FieldLabelDialogListener together with the project id,
                    // the field and the DeferredAction callback.
                    builder.setPositiveButton(R.string.save, new FieldLabelDialogListener(editText, context, (String) this.projectId, fieldDefinition, (DeferredAction) this.callback));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                    return;
                case 1:
                    FieldDefinition fieldDefinition2 = (FieldDefinition) this.item;
                    androidx.recyclerview.widget.g holderView = (FieldViewHolder) this.holder;
                    if (fieldDefinition2.isBuiltIn) {
                        Toast.makeText(holderView.itemView.getContext(), R.string.field_builtin_delete_blocked, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Context context2 = holderView.itemView.getContext();
                    String str = (String) this.projectId;
                    String str2 = fieldDefinition2.id;
                    // A second guard: ids listed as built-in in ProjectFormPrefs are never
                    // deleted, even when the field isn't flagged as built-in.
                    if (ProjectFormPrefs.builtInFieldIds.contains(str2)) {
                        return;
                    }
                    JSONObject l = ProjectFormPrefs.loadForm(context2, str);
                    JSONArray optJSONArray = l.optJSONArray("custom");
                    if (optJSONArray != null) {
                        // Rebuilds the custom array without entries whose id matches; entries that
                        // aren't JSON objects are dropped as well. For example, deleting x from
                        // [a, x, b] gives [a, b].
                        JSONArray jSONArray = new JSONArray();
                        int length = optJSONArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            if (optJSONObject != null && !Checks.areEqual(optJSONObject.optString("id"), str2)) {
                                jSONArray.put(optJSONObject);
                            }
                        }
                        // Saving and the callback happen only when the array shrank, so deleting
                        // an id that isn't stored, from an array that holds only objects, writes
                        // nothing.
                        if (jSONArray.length() != optJSONArray.length()) {
                            l.put("custom", jSONArray);
                            ProjectFormPrefs.saveForm(context2, str, l);
                            ((DeferredAction) this.callback).invoke();
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    int value = ((OptionItem) this.holder).value;
                    UnaryFunction function = (UnaryFunction) this.item;
                    // The function receives the new value before renderOptions redraws the
                    // container, and renderOptions is passed the same value and function.
                    function.invoke(Integer.valueOf(value));
                    FontHolder.renderOptions((Context) this.projectId, (ViewGroup) this.callback, value, function);
                    return;
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
