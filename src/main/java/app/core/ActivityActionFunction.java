package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportSignatureManagerActivity;
import com.zalvorio.cam.ReportTemplateManagerActivity;
import com.zalvorio.cam.SpeciesLibraryActivity;
import com.zalvorio.cam.recognition.RecognitionCandidate;

import java.util.UUID;

/**
 * One action type that dispatches on kind. Each kind casts the target and both arguments to its
 * own types, so a kind paired with the wrong target fails with ClassCastException. Kind 4 returns
 * the updated count; every other kind returns the shared unit value.
 */
public final class ActivityActionFunction implements CoroutineAction {

    public final Object target;
    public final int kind;

    public ActivityActionFunction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        final UnitValue unitValue = UnitValue.INSTANCE;
        switch (kind) {
            case 1: {
                RecognitionCandidate candidate = (RecognitionCandidate) arg1;
                String cultivar = (String) arg2;
                final String SCANNER_CHANNEL;
                // A null or blank cultivar falls back to the candidate's species field value.
                // Otherwise the cultivar is appended after one space, so binomial "A b" with
                // cultivar "C" gives "A b C".
                if (cultivar == null || StringUtils.isBlank(cultivar)) {
                    SCANNER_CHANNEL = candidate.getSpeciesFieldValue();
                } else {
                    SCANNER_CHANNEL = candidate.getBinomial() + " " + cultivar;
                }
                PlantRecognitionActivity activity = (PlantRecognitionActivity) target;
                // In standalone mode the pick is only shown and the activity stays open. Otherwise
                // the pick is returned as RESULT_OK and the activity finishes.
                if (activity.standalone) {
                    Toast.makeText(activity,
                                    activity.getString(R.string.recognition_standalone_picked, SCANNER_CHANNEL),
                                    Toast.LENGTH_LONG)
                            .show();
                } else {
                    Intent result = new Intent().putExtra("recognition_species_value", SCANNER_CHANNEL);
                    Intrinsics.checkNotNullExpressionValue(result, "putExtra(...)");
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                }
                return unitValue;
            }
            // This kind folds over context elements. For an ordinary key, the element must be the
            // same instance the target's context holds under that key. Any mismatch sets the count
            // to Integer.MIN_VALUE, and later increments leave it negative.
            case 4: {
                int count = (Integer) arg1;
                CallbackBase context = (CallbackBase) arg2;
                ElementKey elementKey = context.getKey();
                CallbackBase contextElement = ((ContextHolder) target).context.get(elementKey);
                if (elementKey != PhotoPathCollector.KEY) {
                    if (context != contextElement) {
                        count = Integer.MIN_VALUE;
                    } else {
                        count++;
                    }
                } else {
                    // For this key, the emitting job must be the collecting job itself or reach it
                    // through parents of scope holders that have a registered handler.
                    final CoroutineJob job1 = (CoroutineJob) contextElement;
                    CoroutineJob child2 = (CoroutineJob) context;
                    // Climb through scope holders until the collecting job or another job is reached
                    while (true) {
                        if (child2 == null) {
                            break;
                        }
                        if (child2 == job1) {
                            break;
                        }
                        if (!(child2 instanceof CoroutineScopeHolder)) {
                            break;
                        }
                        CoroutineScopeHolder scope = (CoroutineScopeHolder) child2;
                        ThrowableHandler handler = (ThrowableHandler) HandlerContext.map.get(scope);
                        if (handler != null) {
                            child2 = handler.getParent();
                            continue;
                        }
                        // A scope holder with no handler in the map ends the climb at null.
                        child2 = null;
                    }
                    // Emission from any other job throws before anything is counted.
                    if (child2 != job1) {
                        throw new IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + child2 + ", expected child of " + job1 + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'".toString());
                    }
                    // When the collecting job is null, the emitter also reached null, and the
                    // count is left unchanged.
                    if (job1 != null) {
                        count++;
                    }
                }
                return count;
            }
            default: {
                // This is the default kind: a species library item menu. Item ids 1 and 2 are
                // matched by listener mode 2.
                SpeciesDisplayItem item = (SpeciesDisplayItem) arg1;
                View it = (View) arg2;
                int DEFAULT_TAB_INDEX = SpeciesLibraryActivity.DEFAULT_TAB_INDEX; {
                    Intrinsics.checkNotNullParameter(item, "item");
                    Intrinsics.checkNotNullParameter(it, "anchor");
                    SpeciesLibraryActivity activity = (SpeciesLibraryActivity) target;
                    activity.getClass();
                    PopupMenu pm = new PopupMenu(activity, it);
                    pm.getMenu().add(0, 1, 0, activity.getString(R.string.edit_tree_record));
                    pm.getMenu().add(0, 2, 0, activity.getString(R.string.delete));
                    pm.setOnMenuItemClickListener(new MenuItemClickListener(activity, item, 2));
                    pm.show();
                    return unitValue;
                }
            }
        }
    }
}
