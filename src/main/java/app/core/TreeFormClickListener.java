/*
 * Routes clicks from the tree form's controls to TreeFormActivity according to a fixed action id.
 * The actions are opening the camera, launching plant recognition or the photo diameter measure
 * for a result, opening category management, saving after a location-permission check, and writing
 * a diameter computed from the entered circumference. Every case calls into the activity and
 * returns. Results of launched screens come back through the activity's launchers, so they are
 * handled there.
 */
package app.core;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import kotlin.text.StringsKt;

import com.zalvorio.cam.CategoryManagementActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.databinding.ActivityTreeFormBinding;

/**
 * One listener class serves several controls. actionId picks the action: 0 adds a photo, 1 to 5 are the
 * cases below, and any other value converts circumference to diameter.
 */
public final class TreeFormClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so each listener instance always performs the same action.
     */
    public final int actionId;
    public final TreeFormActivity activity;

    public TreeFormClickListener(TreeFormActivity treeFormActivity, int i) {
        this.actionId = i;
        this.activity = treeFormActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TextView view2;
        switch (this.actionId) {
            case 0:
                this.activity.openCamera(null);
                return;
            case 1:
                // Plant recognition hands back the species it found.
                this.activity.getReplacePhoto().launch(new Intent().setClassName(this.activity, "com.zalvorio.cam.PlantRecognitionActivity"));
                return;
            case 2:
            case 3: {
                // The photo measure hands back the diameter for the field of this button.
                TreeFormActivity treeFormActivity2 = this.activity;
                // Action 2 targets the diameter13 field and action 3 the diameter01 field. The
                // activity keeps both the field and its key so the returned value can be routed.
                treeFormActivity2.setMeasureTargetInput(this.actionId == 2 ? treeFormActivity2.binding.diameter13Input : treeFormActivity2.binding.diameter01Input);
                treeFormActivity2.setMeasureTargetKey(this.actionId == 2 ? "diameter13" : "diameter01");
                Intent measure = new Intent().setClassName(treeFormActivity2, "com.zalvorio.cam.PhotoDiameterMeasureActivity");
                // The project id is passed as is, even when it is null.
                measure.putExtra("project_id", treeFormActivity2.getProjectId());
                treeFormActivity2.getDeletePhoto().launch(measure);
                return;
            }
            case 4:
                TreeFormActivity treeFormActivity4 = this.activity;
                String str = treeFormActivity4.getProjectId();
                // Without a project id the click does nothing.
                if (str != null) {
                    Intent intent = new Intent(treeFormActivity4, CategoryManagementActivity.class);
                    intent.putExtra("project_id", str);
                    treeFormActivity4.startActivity(intent);
                    return;
                }
                return;
            case 5:
                TreeFormActivity treeFormActivity5 = this.activity;
                // checkSelfPermission returns 0 when granted, so the request is launched only when
                // neither fine nor coarse location is held; the save continues when it is answered.
                // Either one alone saves at once.
                if (ContextCompat.checkSelfPermission(treeFormActivity5, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(treeFormActivity5, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    treeFormActivity5.getPickSpecies().launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                    return;
                }
                treeFormActivity5.saveForm(false);
                return;
            default:
                TreeFormActivity treeFormActivity6 = this.activity;
                ActivityTreeFormBinding activityTreeFormBinding = treeFormActivity6.binding;
                Editable text = activityTreeFormBinding.circumferenceInput.getText();
                // Commas become dots so input written with a decimal comma, such as "31,4",
                // parses. Null or blank text parses to null and shows the invalid toast.
                String normalized = text != null ? text.toString().replace(',', '.').trim() : null;
                Float circumference = StringsKt.toFloatOrNull(normalized == null ? "" : normalized);
                // Zero and negative circumferences are rejected along with unparsable text.
                if (circumference == null || circumference.floatValue() <= 0.0f) {
                    Toast.makeText(treeFormActivity6, treeFormActivity6.getString(R.string.circumference_invalid), Toast.LENGTH_SHORT).show();
                    return;
                }
                ActivityTreeFormBinding activityTreeFormBinding2 = treeFormActivity6.binding;
                // Target field order: a focused diameter13 input, then a focused diameter01 input,
                // then the diameter13 group if visible, then the diameter01 group if visible. A
                // visibility of 0 is View.VISIBLE.
                if (activityTreeFormBinding2.diameter13Input.isFocused()) {
                    ActivityTreeFormBinding activityTreeFormBinding3 = treeFormActivity6.binding;
                    view2 = activityTreeFormBinding3.diameter13Input;
                } else {
                    ActivityTreeFormBinding activityTreeFormBinding4 = treeFormActivity6.binding;
                    if (activityTreeFormBinding4.diameter01Input.isFocused()) {
                        ActivityTreeFormBinding activityTreeFormBinding5 = treeFormActivity6.binding;
                        view2 = activityTreeFormBinding5.diameter01Input;
                    } else {
                        ActivityTreeFormBinding activityTreeFormBinding6 = treeFormActivity6.binding;
                        if (activityTreeFormBinding6.diameter13Group.getVisibility() == 0) {
                            ActivityTreeFormBinding activityTreeFormBinding7 = treeFormActivity6.binding;
                            view2 = activityTreeFormBinding7.diameter13Input;
                        } else {
                            ActivityTreeFormBinding activityTreeFormBinding8 = treeFormActivity6.binding;
                            if (activityTreeFormBinding8.diameter01Group.getVisibility() == 0) {
                                ActivityTreeFormBinding activityTreeFormBinding9 = treeFormActivity6.binding;
                                view2 = activityTreeFormBinding9.diameter01Input;
                            } else {
                                view2 = null;
                            }
                        }
                    }
                }
                // For example, a circumference of 100 gives 100 / 3.1415927 ≈ 31.83, written as
                // "32". Math.rint rounds exact halves to the even neighbour.
                if (view2 != null) {
                    // Diameter is the circumference divided by pi, rounded to whole units
                    view2.setText(String.valueOf((int) (float) Math.rint(circumference.floatValue() / 3.1415927f)));
                    return;
                } else {
                    // Shown when neither diameter field is focused or visible, and nothing is
                    // written.
                    Toast.makeText(treeFormActivity6, treeFormActivity6.getString(R.string.circumference_no_diameter_field), Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
