/*
 * Kotlin one-argument function that takes a selected string for the tree form screen, applies it
 * to the field picked by kind, refreshes the matching options for the key it holds, and always
 * returns Unit. The activity and key are fixed at construction, so one instance always updates the
 * same form.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.databinding.ActivityTreeFormBinding;

public final class TreeFormValueHandler implements kotlin.jvm.functions.Function1<String, kotlin.Unit> {
    public final int kind;
    public final TreeFormActivity activity;
    public final String key;

    /**
     * kind is fixed here, so every call on one instance goes to the same branch.
     */
    public TreeFormValueHandler(TreeFormActivity treeFormActivity, String str, int i) {
        this.kind = i;
        this.activity = treeFormActivity;
        this.key = str;
    }

    @Override
    public final kotlin.Unit invoke(String obj) {
        int i = this.kind;
        kotlin.Unit unitValue = kotlin.Unit.INSTANCE;
        String str = this.key;
        TreeFormActivity treeFormActivity = this.activity;
        String str2 = obj;
        // Each kind stores the string before refreshing its options for the project (key), so the
        // refresh sees the new value. Kind 0 is the cadastral unit, kind 1 the condition, and any
        // other kind the life form.
        switch (i) {
            case 0:
                treeFormActivity.setCadastralUnit(str2);
                treeFormActivity.refreshCadastralUnit(str);
                return unitValue;
            case 1:
                // Custom condition mode is switched off before the value is stored. Then the
                // custom input is hidden and hideChips gets the hint and suggestion views, all
                // before the refresh.
                treeFormActivity.setCustomCondition(false);
                treeFormActivity.setConditionCustom(str2);
                ActivityTreeFormBinding activityTreeFormBinding = treeFormActivity.binding;
                // binding is a lateinit property: reading it unset throws
                // UninitializedPropertyAccessException, and the throw null that follows is never
                // reached.
                if (activityTreeFormBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // View.GONE hides the custom input and frees its layout space.
                activityTreeFormBinding.customConditionInput.setVisibility(View.GONE);
                ActivityTreeFormBinding activityTreeFormBinding2 = treeFormActivity.binding;
                if (activityTreeFormBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView textView = activityTreeFormBinding2.customConditionHint;
                if (activityTreeFormBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                treeFormActivity.hideChips(false, textView, activityTreeFormBinding2.customConditionSuggestions, null, null);
                treeFormActivity.refreshConditions(str);
                return unitValue;
            default:
                // The string is stored through setSpeciesName, and the refresh that follows is
                // refreshLifeForm, both for the same key.
                treeFormActivity.setSpeciesName(str2);
                treeFormActivity.refreshLifeForm(str);
                return unitValue;
        }
    }
}
