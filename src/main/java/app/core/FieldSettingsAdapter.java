/*
 * Shows one row per FieldDefinition in items, which the caller fills. Each row's delete button and
 * switches write straight to ProjectFormPrefs under the field's id and then call onChanged, so the
 * owner rebuilds the list rather than the adapter updating rows itself.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The rows of the field settings: a field's name with its "enabled" and "required" switches, as
 * its SettingMode allows. A switch change is stored at once, then onChanged rebuilds the list.
 */
public final class FieldSettingsAdapter extends RecyclerView.Adapter<FieldSettingsAdapter.Holder> {
    public final String projectId;
    public final Function0 onChanged;
    /**
     * Filled by the owner. The adapter makes no notify calls itself, so whoever changes this list
     * must make them.
     */
    public final List<FieldDefinition> items = new ArrayList<>();

    public FieldSettingsAdapter(String projectId, Function0 onChanged) {
        this.projectId = projectId;
        this.onChanged = onChanged;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FieldDefinition field = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.fieldLabelText)).setText(field.label);
        // The edit button is always hidden. Only fields that are not built in get a delete button,
        // which removes the custom field by id.
        row.findViewById(R.id.fieldEditButton).setVisibility(View.GONE);
        View delete = row.findViewById(R.id.fieldDeleteButton);
        delete.setVisibility(field.isBuiltIn ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> {
            ProjectFormPrefs.removeCustomField(v.getContext(), projectId, field.id);
            onChanged.invoke();
        });
        // REQUIRED_ONLY hides the enabled row and ENABLED_ONLY hides the required row; any other
        // mode shows both.
        row.findViewById(R.id.fieldEnabledRow).setVisibility(field.switchMode == SettingMode.REQUIRED_ONLY ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.fieldRequiredRow).setVisibility(field.switchMode == SettingMode.ENABLED_ONLY ? View.GONE : View.VISIBLE);
        bindSwitch(row.findViewById(R.id.fieldEnabledSwitch), field, "enabled", field.enabled);
        bindSwitch(row.findViewById(R.id.fieldRequiredSwitch), field, "required", field.required);
    }

    private void bindSwitch(CompoundButton button, FieldDefinition field, String flag, boolean checked) {
        // The old listener is removed before setChecked because recycled rows keep the previous
        // field's listener. Left in place, it would store this field's value under the old id and
        // fire onChanged during binding.
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener((b, isChecked) -> {
            ProjectFormPrefs.setFlag(b.getContext(), projectId, field.id, flag, isChecked);
            onChanged.invoke();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
