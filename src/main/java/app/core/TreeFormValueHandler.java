package app.core;

import android.widget.TextView;

import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.databinding.ActivityTreeFormBinding;

public final class TreeFormValueHandler implements UnaryFunction {
    public final int kind;
    public final TreeFormActivity activity;
    public final String key;

    public TreeFormValueHandler(TreeFormActivity treeFormActivity, String str, int i) {
        this.kind = i;
        this.activity = treeFormActivity;
        this.key = str;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        UnitValue unitValue = UnitValue.INSTANCE;
        String str = this.key;
        TreeFormActivity treeFormActivity = this.activity;
        String str2 = (String) obj;
        // Each kind stores the string before calling its commit method with key, so the commit
        // sees the new value. Kind 0 is the pending value, kind 1 the custom value, and any other
        // kind the name.
        switch (i) {
            case 0:
                int i2 = TreeFormActivity.FORM_MODE;
                treeFormActivity.pendingValue = str2;
                treeFormActivity.commitValue(str);
                return unitValue;
            case 1:
                int i3 = TreeFormActivity.FORM_MODE;
                // Custom entry is marked inactive before its input is hidden.
                treeFormActivity.customActive = false;
                treeFormActivity.customValue = str2;
                ActivityTreeFormBinding activityTreeFormBinding = treeFormActivity.binding;
                // The helper throws when binding is unset; throw null only marks the path as
                // ending.
                if (activityTreeFormBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // 8 is View.GONE, which hides the custom input and frees its layout space.
                activityTreeFormBinding.customConditionInput.setVisibility(8);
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
                treeFormActivity.updateSuggestions(false, textView, activityTreeFormBinding2.customConditionSuggestions, null, null);
                // Suggestions are refreshed before the custom value is committed.
                treeFormActivity.commitCustomValue(str);
                return unitValue;
            default:
                int i4 = TreeFormActivity.FORM_MODE;
                treeFormActivity.pendingName = str2;
                treeFormActivity.saveName(str);
                return unitValue;
        }
    }
}
