/*
 * Starts a pending transition on a scene root when the next frame is about to draw. It listens for
 * both pre-draw and detach on target, and whichever fires first removes both registrations.
 * onPreDraw claims the root from the pending list and records the transition as running there. It
 * then captures values and pairs start and end values into two parallel lists, cancels older
 * animators that the new values supersede, and creates and runs its own animators.
 * onViewDetachedFromWindow instead drops the pending root, resumes transitions already running on
 * it and clears this transition's values.
 */
package app.core;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransitionStarter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    public Transition transition;
    /**
     * Both fields must be set before registration; target is cast to ViewGroup, so it must be one.
     */
    public ViewGroup target;

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        View view = this.target;
        // Removing both listeners first makes this one-shot: the transition starts at most once
        // per registration, and a later detach will not also run the cleanup path.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.removeOnAttachStateChangeListener(this);
        ArrayList pendingRoots = Transitions.pendingSceneRoots;
        ViewGroup sceneRoot = (ViewGroup) view;
        // A root that is no longer pending starts nothing; returning true still lets the frame
        // draw.
        if (!pendingRoots.remove(sceneRoot)) {
            return true;
        }
        ArrayMap runningTransitions = Transitions.getRunningTransitions();
        // The per-root list is created on first use. The snapshot is taken before this transition
        // is added, so only transitions already running are resumed below.
        ArrayList currentTransitions = (ArrayList) runningTransitions.get(sceneRoot);
        ArrayList previousTransitions = null;
        if (currentTransitions == null) {
            currentTransitions = new ArrayList();
            runningTransitions.put(sceneRoot, currentTransitions);
        } else if (currentTransitions.size() > 0) {
            previousTransitions = new ArrayList(currentTransitions);
        }
        Transition transition = this.transition;
        currentTransitions.add(transition);
        transition.addListener(new TransitionListener(this, runningTransitions));
        // Values are captured with the flag false before the earlier transitions resume.
        transition.captureValues(sceneRoot, false);
        if (previousTransitions != null) {
            Iterator it = previousTransitions.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).resume(sceneRoot);
            }
        }
        // The lists are rebuilt on every run and stay parallel: entry i of startValuesList pairs
        // with entry i of endValuesList, with null on a side that has no match.
        transition.startValuesList = new ArrayList();
        transition.endValuesList = new ArrayList();
        ZoomController startMaps = transition.startValues;
        ZoomController endMaps = transition.endValues;
        // Working maps built from the view-keyed captures. Each match removes entries from them,
        // so a view pairs at most once, and whatever remains feeds the unmatched passes further
        // down.
        ArrayMap unmatchedStart = new ArrayMap((ArrayMap) startMaps.source);
        ArrayMap unmatchedEnd = new ArrayMap((ArrayMap) endMaps.source);
        // Pair start and end values by each match type in order.
        int i = 0;
        while (true) {
            // matchOrder sets precedence: an earlier type claims views first, and later types only
            // see what is left. With order {1, 2}, a view present in both captures pairs by
            // identity, and in the name pass unmatchedStart.get returns null for it, so it is
            // skipped.
            int[] matchOrder = transition.matchOrder;
            if (i >= matchOrder.length) {
                break;
            }
            int matchType = matchOrder[i];
            if (matchType == 1) {
                // Type 1 pairs a view with itself. The backward loop keeps removeAt(index) from
                // shifting entries not yet visited.
                for (int index = unmatchedStart.size - 1; index >= 0; index--) {
                    View startView = (View) unmatchedStart.keyAt(index);
                    if (startView != null && transition.isValidTarget(startView)) {
                        TransitionValues endValues = (TransitionValues) unmatchedEnd.remove(startView);
                        if (endValues != null && transition.isValidTarget(endValues.view)) {
                            transition.startValuesList.add((TransitionValues) unmatchedStart.removeAt(index));
                            transition.endValuesList.add(endValues);
                        }
                    }
                }
            } else if (matchType == 2) {
                // Type 2 pairs the views stored under the same key in each side's activeRect map.
                ArrayMap startNames = (ArrayMap) startMaps.activeRect;
                int nameCount = startNames.size;
                // A forward loop is fine here because removals hit the unmatched maps, not the map
                // being iterated.
                for (int index = 0; index < nameCount; index++) {
                    View startView = (View) startNames.valueAt(index);
                    if (startView != null && transition.isValidTarget(startView)) {
                        View endView = (View) ((ArrayMap) endMaps.activeRect).get(startNames.keyAt(index));
                        if (endView != null && transition.isValidTarget(endView)) {
                            TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                            TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                            // A pair forms only when both views still have unclaimed values; both
                            // are then removed so later passes skip them.
                            if (startValues != null && endValues != null) {
                                transition.startValuesList.add(startValues);
                                transition.endValuesList.add(endValues);
                                unmatchedStart.remove(startView);
                                unmatchedEnd.remove(endView);
                            }
                        }
                    }
                }
            } else if (matchType == 3) {
                // Type 3 does the same with the int keys of each side's cropRegion SparseArray.
                SparseArray startIds = (SparseArray) startMaps.cropRegion;
                SparseArray endIds = (SparseArray) endMaps.cropRegion;
                int idCount = startIds.size();
                for (int index = 0; index < idCount; index++) {
                    View startView = (View) startIds.valueAt(index);
                    if (startView != null && transition.isValidTarget(startView)) {
                        View endView = (View) endIds.get(startIds.keyAt(index));
                        if (endView != null && transition.isValidTarget(endView)) {
                            TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                            TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                            if (startValues != null && endValues != null) {
                                transition.startValuesList.add(startValues);
                                transition.endValuesList.add(endValues);
                                unmatchedStart.remove(startView);
                                unmatchedEnd.remove(endView);
                            }
                        }
                    }
                }
            } else if (matchType == 4) {
                // Type 4 does the same with the long keys of each side's callback LongSparseArray.
                LongSparseArray startItemIds = (LongSparseArray) startMaps.callback;
                int itemCount = startItemIds.size();
                for (int index = 0; index < itemCount; index++) {
                    View startView = (View) startItemIds.valueAt(index);
                    if (startView != null && transition.isValidTarget(startView)) {
                        View endView = (View) ((LongSparseArray) endMaps.callback).get(startItemIds.keyAt(index));
                        if (endView != null && transition.isValidTarget(endView)) {
                            TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                            TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                            if (startValues != null && endValues != null) {
                                transition.startValuesList.add(startValues);
                                transition.endValuesList.add(endValues);
                                unmatchedStart.remove(startView);
                                unmatchedEnd.remove(endView);
                            }
                        }
                    }
                }
            }
            i++;
        }
        // Leftovers go in with a null partner, but only for valid targets; invalid leftovers
        // appear in neither list.
        for (int index = 0; index < unmatchedStart.size; index++) {
            TransitionValues startValues = (TransitionValues) unmatchedStart.valueAt(index);
            if (transition.isValidTarget(startValues.view)) {
                transition.startValuesList.add(startValues);
                transition.endValuesList.add(null);
            }
        }
        for (int index = 0; index < unmatchedEnd.size; index++) {
            TransitionValues endValues = (TransitionValues) unmatchedEnd.valueAt(index);
            if (transition.isValidTarget(endValues.view)) {
                transition.endValuesList.add(endValues);
                transition.startValuesList.add(null);
            }
        }
        // Scans every running animator for views in this root's window that this transition also
        // covers. If the old transition is still required against the new end values, its animator
        // is cancelled when started, or else just dropped from the map. The backward loop keeps
        // removals from shifting entries not yet visited.
        SimpleArrayMap runningAnimators = Transition.getRunningAnimators();
        int animatorCount = runningAnimators.size;
        WindowId windowId = sceneRoot.getWindowId();
        for (int index = animatorCount - 1; index >= 0; index--) {
            Animator animator = (Animator) runningAnimators.keyAt(index);
            if (animator != null) {
                AnimationInfo animationInfo = (AnimationInfo) runningAnimators.get(animator);
                if (animationInfo != null) {
                    View animatedView = animationInfo.view;
                    if (animatedView != null && windowId.equals(animationInfo.windowId)) {
                        TransitionValues startValues = transition.getTransitionValues(animatedView, true);
                        TransitionValues endValues = transition.getMatchedTransitionValues(animatedView, true);
                        // When neither lookup finds values, the captured end values for that view
                        // serve as the fallback.
                        if (startValues == null && endValues == null) {
                            endValues = (TransitionValues) ((ArrayMap) transition.endValues.source).get(animatedView);
                        }
                        if (startValues != null || endValues != null) {
                            TransitionValues oldValues = animationInfo.values;
                            Transition oldTransition = animationInfo.transition;
                            if (oldTransition.isTransitionRequired(oldValues, endValues)) {
                                oldTransition.getRootTransition().getClass();
                                if (animator.isRunning() || animator.isStarted()) {
                                    animator.cancel();
                                } else {
                                    runningAnimators.remove(animator);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Animators are created only after the superseded ones were cancelled or removed above.
        transition.createAnimators(sceneRoot, transition.startValues, transition.endValues, transition.startValuesList, transition.endValuesList);
        transition.runAnimators();
        // Always true, so the frame goes ahead; returning false would cancel this draw.
        return true;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        // A detach before the pre-draw removes both listeners, so onPreDraw never fires for this
        // registration and the transition never starts.
        View targetView = this.target;
        targetView.getViewTreeObserver().removeOnPreDrawListener(this);
        targetView.removeOnAttachStateChangeListener(this);
        ArrayList pendingRoots = Transitions.pendingSceneRoots;
        ViewGroup sceneRoot = (ViewGroup) targetView;
        pendingRoots.remove(sceneRoot);
        ArrayList currentTransitions = (ArrayList) Transitions.getRunningTransitions().get(sceneRoot);
        if (currentTransitions != null && currentTransitions.size() > 0) {
            Iterator it = currentTransitions.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).resume(sceneRoot);
            }
        }
        // Its captured values are cleared with the flag true.
        this.transition.clearValues(true);
    }
}
