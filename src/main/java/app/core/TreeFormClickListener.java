package app.core;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvorio.cam.CategoryManagementActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.databinding.ActivityTreeFormBinding;

/**
 * One listener class serves several controls. actionId picks the action: 0 saves, 1 to 5 are the
 * cases below, and any other value converts circumference to diameter.
 */
public final class TreeFormClickListener implements View.OnClickListener {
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
                int i = TreeFormActivity.STATIC_STATE;
                this.activity.saveTree(null);
                return;
            case 1:
                int i2 = TreeFormActivity.STATIC_STATE;
                TreeFormActivity treeFormActivity = this.activity;
                // Runs a TreeFormCallback with argument 0 through ActivityCompat.runAction.
                ActivityCompat.runAction(treeFormActivity, new TreeFormCallback(treeFormActivity, 0));
                return;
            case 2:
                int i3 = TreeFormActivity.STATIC_STATE;
                TreeFormActivity treeFormActivity2 = this.activity;
                treeFormActivity2.getClass();
                // With a project already selected, the listener for "diameter13" runs at once
                // after prepareActivity. Otherwise runWhenReady receives it instead.
                ProjectSelectListener projectSelectListener = new ProjectSelectListener(treeFormActivity2, "diameter13", 0);
                if (treeFormActivity2.selectedProject != null) {
                    ReportHelpers.prepareActivity(treeFormActivity2);
                    projectSelectListener.invoke();
                    return;
                }
                ActivityCompat.runWhenReady(treeFormActivity2, projectSelectListener);
                return;
            case 3:
                int i4 = TreeFormActivity.STATIC_STATE;
                TreeFormActivity treeFormActivity3 = this.activity;
                treeFormActivity3.getClass();
                // Same flow as case 2, for the "diameter01" field.
                ProjectSelectListener projectSelectListener2 = new ProjectSelectListener(treeFormActivity3, "diameter01", 0);
                if (treeFormActivity3.selectedProject != null) {
                    ReportHelpers.prepareActivity(treeFormActivity3);
                    projectSelectListener2.invoke();
                    return;
                }
                ActivityCompat.runWhenReady(treeFormActivity3, projectSelectListener2);
                return;
            case 4:
                TreeFormActivity treeFormActivity4 = this.activity;
                String str = treeFormActivity4.projectId;
                // Without a projectId the click does nothing.
                if (str != null) {
                    Intent intent = new Intent(treeFormActivity4, CategoryManagementActivity.class);
                    intent.putExtra("project_id", str);
                    treeFormActivity4.startActivity(intent);
                    return;
                }
                return;
            case 5:
                int i5 = TreeFormActivity.STATIC_STATE;
                TreeFormActivity treeFormActivity5 = this.activity;
                treeFormActivity5.getClass();
                // checkSelfPermission returns 0 when granted, so the request is launched only when
                // neither fine nor coarse location is held. Either one alone goes straight to
                // fetchLocation(true).
                if (ContextCompat.checkSelfPermission(treeFormActivity5, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(treeFormActivity5, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    // The flag is set before launch, so it is already true when the permission
                    // result arrives.
                    treeFormActivity5.locationRequested = true;
                    treeFormActivity5.locationPermissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                    return;
                }
                treeFormActivity5.fetchLocation(true);
                return;
            // Converts the circumference field into a diameter written to one diameter field.
            default:
                TreeFormActivity treeFormActivity6 = this.activity;
                ActivityTreeFormBinding activityTreeFormBinding = treeFormActivity6.binding;
                // throwUninitializedProperty is expected to throw. The following throw null ends
                // the branch even if it returns.
                if (activityTreeFormBinding == null) {
                    Intrinsics.throwUninitializedProperty("binding");
                    throw null;
                }
                Editable text = activityTreeFormBinding.circumferenceInput.getText();
                // Commas become dots, so "31,4" parses like "31.4". Surrounding blanks are
                // trimmed. Null text becomes "", which fails to parse.
                String normalized = text != null ? StringUtils.trim(StringComparer.replace(text.toString(), ',', '.')).toString() : null;
                Float circumference = BaseParser.toFloatOrNull(normalized == null ? "" : normalized);
                // A missing, unparseable, zero or negative circumference only shows a toast, and
                // no field is changed.
                if (circumference == null || circumference.floatValue() <= 0.0f) {
                    Toast.makeText(treeFormActivity6, treeFormActivity6.getString(R.string.circumference_invalid), 0).show();
                    return;
                }
                ActivityTreeFormBinding activityTreeFormBinding2 = treeFormActivity6.binding;
                if (activityTreeFormBinding2 == null) {
                    Intrinsics.throwUninitializedProperty("binding");
                    throw null;
                }
                // Target order: a focused diameter13 field, then a focused diameter01 field, then
                // whichever group is visible (getVisibility() == 0), diameter13 first. If none
                // qualify the target stays null.
                if (activityTreeFormBinding2.diameter13Input.isFocused()) {
                    ActivityTreeFormBinding activityTreeFormBinding3 = treeFormActivity6.binding;
                    if (activityTreeFormBinding3 == null) {
                        Intrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    view2 = activityTreeFormBinding3.diameter13Input;
                } else {
                    ActivityTreeFormBinding activityTreeFormBinding4 = treeFormActivity6.binding;
                    if (activityTreeFormBinding4 == null) {
                        Intrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    if (activityTreeFormBinding4.diameter01Input.isFocused()) {
                        ActivityTreeFormBinding activityTreeFormBinding5 = treeFormActivity6.binding;
                        if (activityTreeFormBinding5 == null) {
                            Intrinsics.throwUninitializedProperty("binding");
                            throw null;
                        }
                        view2 = activityTreeFormBinding5.diameter01Input;
                    } else {
                        ActivityTreeFormBinding activityTreeFormBinding6 = treeFormActivity6.binding;
                        if (activityTreeFormBinding6 == null) {
                            Intrinsics.throwUninitializedProperty("binding");
                            throw null;
                        }
                        if (activityTreeFormBinding6.diameter13Group.getVisibility() == 0) {
                            ActivityTreeFormBinding activityTreeFormBinding7 = treeFormActivity6.binding;
                            if (activityTreeFormBinding7 == null) {
                                Intrinsics.throwUninitializedProperty("binding");
                                throw null;
                            }
                            view2 = activityTreeFormBinding7.diameter13Input;
                        } else {
                            ActivityTreeFormBinding activityTreeFormBinding8 = treeFormActivity6.binding;
                            if (activityTreeFormBinding8 == null) {
                                Intrinsics.throwUninitializedProperty("binding");
                                throw null;
                            }
                            if (activityTreeFormBinding8.diameter01Group.getVisibility() == 0) {
                                ActivityTreeFormBinding activityTreeFormBinding9 = treeFormActivity6.binding;
                                if (activityTreeFormBinding9 == null) {
                                    Intrinsics.throwUninitializedProperty("binding");
                                    throw null;
                                }
                                view2 = activityTreeFormBinding9.diameter01Input;
                            } else {
                                view2 = null;
                            }
                        }
                    }
                }
                // Example: 100 / 3.1415927 ≈ 31.83, giving 32. Math.rint rounds ties to the even
                // neighbour, so 2.5 gives 2.
                if (view2 != null) {
                    // Diameter is the circumference divided by pi, rounded to whole units
                    view2.setText(String.valueOf((int) (float) Math.rint(circumference.floatValue() / 3.1415927f)));
                    return;
                } else {
                    // Reached when no diameter field is focused or visible.
                    Toast.makeText(treeFormActivity6, treeFormActivity6.getString(R.string.circumference_no_diameter_field), 0).show();
                    return;
                }
        }
    }
}
