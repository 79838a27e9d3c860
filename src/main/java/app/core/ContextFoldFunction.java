/*
 * Folds over coroutine context elements and counts those that are the very instances held in the
 * target's context, so a fold from zero over n matching elements returns n. Any element that
 * differs turns the count into Integer.MIN_VALUE. For the job element it checks instead that the
 * emitting job, after climbing through scope holders, is the collecting job, and throws otherwise.
 */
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
 * Kind 4 of ActivityActionFunction, moved out: a fold over coroutine context elements, kotlinx.coroutines
 * internals that R8 merged into that class. Left out of the build; the real library does this work.
 */
public final class ContextFoldFunction implements CoroutineAction {
    /**
     * Cast to ContextHolder on each call; its context is where each folded element's key is looked
     * up.
     */
    public final Object target;

    public ContextFoldFunction(Object target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (4) {
            case 4: {
                // arg1 is the running count carried from the previous element, and arg2 is the
                // element being folded in.
                int count = (Integer) arg1;
                CallbackBase context = (CallbackBase) arg2;
                ElementKey elementKey = context.getKey();
                // The element stored under the same key in the target's context, compared by
                // identity below.
                CallbackBase contextElement = ((ContextHolder) target).context.get(elementKey);
                if (elementKey != PhotoPathCollector.KEY) {
                    if (context != contextElement) {
                        // A mismatch sets the count to Integer.MIN_VALUE. Later increments, such
                        // as three more matches giving MIN_VALUE + 3, still leave it far below any
                        // real element count.
                        count = Integer.MIN_VALUE;
                    } else {
                        count++;
                    }
                } else {
                    // The job key is checked by ancestry, not identity, so the emitter may sit in
                    // a nested scope of the collector.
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
                        // A scope holder with a registered handler passes the climb on to the
                        // handler's parent. Without one the climb ends at null.
                        ThrowableHandler handler = (ThrowableHandler) HandlerContext.map.get(scope);
                        if (handler != null) {
                            child2 = handler.getParent();
                            continue;
                        }
                        child2 = null;
                    }
                    // A null reached from a non-null collecting job fails here. Two nulls pass.
                    if (child2 != job1) {
                        throw new IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + child2 + ", expected child of " + job1 + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'".toString());
                    }
                    // A job element is counted only when the collecting context has a job.
                    if (job1 != null) {
                        count++;
                    }
                }
                return count;
            }
        }
        return null;
    }
}
