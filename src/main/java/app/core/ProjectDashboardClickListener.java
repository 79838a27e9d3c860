/*
 * One click listener for several project-dashboard buttons, picked by the kind given at
 * construction. It reads the activity's project, license and view binding at click time. The
 * camera and export branches both run the integrity check and license lookup before starting a
 * screen with the project id. The fallback branch toggles the tree-list search row and the soft
 * keyboard.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.ExportActivity;
import com.zalvorio.cam.ProjectDashboardActivity;
import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ActivityProjectDashboardBinding;

public final class ProjectDashboardClickListener implements View.OnClickListener {
    /**
     * Kind 0 clears the search, 1 opens the camera, 2 opens export, 3 and 4 close the dashboard,
     * and any other value toggles the search row.
     */
    public final int kind;
    public final ProjectDashboardActivity activity;

    public ProjectDashboardClickListener(ProjectDashboardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ProjectDashboardActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                int DEFAULT_VALUE = ProjectDashboardActivity.DEFAULT_VALUE;
                activity.clearSearch();
                break;
            }
            case 1: {
                int DEFAULT_VALUE = ProjectDashboardActivity.DEFAULT_VALUE; {
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    // The integrity check runs before the license lookup on each click, not once
                    // per screen.
                    ReportHelpers.enforceAppIntegrity(activity);
                    LicenseDetails license = LicenseManager.getLicense(activity);
                    // Camera capture is open to licensed and trial users alike; anyone else gets
                    // the license dialog built from the fetched details.
                    if (license.licensed || license.trial) {
                        ProjectEntity project = activity.project;
                        // With no project loaded the click does nothing, since the camera screen
                        // needs a project id.
                        if (project == null) {
                            break;
                        } else {
                            // By class name: the camera screen joins the build after this one.
                            Intent intent = new Intent(activity, CameraActivity.class);
                            intent.putExtra("project_id", project.id);
                            activity.startActivity(intent);
                            break;
                        }
                    } else {
                        LicenseManager.showLicenseDialog(activity, license);
                        break;
                    }
                }
            }
            case 2: {
                int DEFAULT_VALUE = ProjectDashboardActivity.DEFAULT_VALUE; {
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    ReportHelpers.enforceAppIntegrity(activity);
                    LicenseDetails license = LicenseManager.getLicense(activity);
                    // Export is stricter than the camera: a trial license gets the dialog even
                    // when it is also flagged as licensed.
                    if (license.licensed && !license.trial) {
                        ProjectEntity project = activity.project;
                        if (project == null) {
                            break;
                        } else {
                            Intent intent = new Intent(activity, ExportActivity.class);
                            intent.putExtra("project_id", project.id);
                            activity.startActivity(intent);
                            break;
                        }
                    } else {
                        LicenseManager.showLicenseDialog(activity, license);
                        break;
                    }
                }
            }
            case 3: {
                int DEFAULT_VALUE = ProjectDashboardActivity.DEFAULT_VALUE;
                activity.finish();
                break;
            }
            case 4: {
                int DEFAULT_VALUE = ProjectDashboardActivity.DEFAULT_VALUE;
                activity.finish();
                break;
            }
            default: {
                ActivityProjectDashboardBinding binding = activity.binding;
                if (binding == null) {
                    // A null binding means the activity has not set it up yet, so a click before
                    // that throws instead of toggling.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Any visibility other than VISIBLE, whether GONE or INVISIBLE, counts as closed,
                // so this click opens the row.
                boolean isOpening = binding.treeListSearchRow.getVisibility() != View.VISIBLE;
                ActivityProjectDashboardBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding2.treeListSearchRow.setVisibility(isOpening ? View.VISIBLE : View.GONE);
                if (isOpening) {
                    ActivityProjectDashboardBinding binding3 = activity.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Focus goes to the input before the keyboard is requested, so the keyboard
                    // attaches to this field.
                    binding3.treeListSearchInput.requestFocus();
                    InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
                    // Without an InputMethodManager the row is still shown and the case ends at
                    // the outer break.
                    if (imm != null) {
                        ActivityProjectDashboardBinding binding4 = activity.binding;
                        if (binding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        imm.showSoftInput(binding4.treeListSearchInput, InputMethodManager.SHOW_IMPLICIT);
                        break;
                    }
                } else {
                    // Closing runs the same clearSearch as kind 0, then hides the keyboard using
                    // the input's window token.
                    activity.clearSearch();
                    InputMethodManager imm2 = activity.getSystemService(InputMethodManager.class);
                    if (imm2 != null) {
                        ActivityProjectDashboardBinding binding5 = activity.binding;
                        if (binding5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        imm2.hideSoftInputFromWindow(binding5.treeListSearchInput.getWindowToken(), 0);
                        break;
                    }
                }
                break;
            }
        }
    }
}
