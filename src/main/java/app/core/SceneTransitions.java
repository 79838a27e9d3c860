/*
 * Prepares a transition for a view group's next change. It marks the root as pending, pauses
 * transitions already running on it, captures values on a clone, and leaves the start to a
 * listener registered on the root. Static state is shared by every call. It holds a default set of
 * two fades around a bounds transition played in sequence, a per-thread map of running
 * transitions, and the list of pending roots.
 */
package app.core;

import android.view.ViewGroup;

import com.zalvorio.cam.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class SceneTransitions {

    public static final DefaultTransitionSet defaultTransition;
    /**
     * Holds a weak reference to a per-thread map, so the map can be collected and is then rebuilt
     * on demand by getRunningTransitions.
     */
    public static final ThreadLocal runningTransitions;
    /**
     * Roots that already have a transition begun; beginTransition skips any root found here.
     */
    public static final ArrayList pendingSceneRoots;

    static {
        DefaultTransitionSet transitionSet = new DefaultTransitionSet();
        transitionSet.playTogether = false;
        transitionSet.addTransition(new FadeTransition(2));
        transitionSet.addTransition(new BoundsTransition());
        transitionSet.addTransition(new FadeTransition(1));
        defaultTransition = transitionSet;
        runningTransitions = new ThreadLocal<>();
        pendingSceneRoots = new ArrayList<>();
    }

    public static void beginTransition(ViewGroup sceneRoot, TransitionScope sceneTransition) {
        ArrayList pendingSceneRoots2 = pendingSceneRoots;
        // Nothing happens for a root that is already pending or has not yet been laid out.
        if (!pendingSceneRoots2.contains(sceneRoot) && sceneRoot.isLaidOut()) {
            pendingSceneRoots2.add(sceneRoot);
            if (sceneTransition == null) {
                sceneTransition = defaultTransition;
            }
            // The passed transition, or the default set when null, is cloned, and the capture and
            // start below act on the clone.
            TransitionScope transition = sceneTransition.clone();
            ArrayList runningTransitions2 = (ArrayList) getRunningTransitions().get(sceneRoot);
            if (runningTransitions2 != null && runningTransitions2.size() > 0) {
                // Transitions already running on this root are paused before values are captured.
                for (TransitionScope running : (ArrayList<TransitionScope>) runningTransitions2) {
                    running.pause(sceneRoot);
                }
            }
            transition.captureValues(sceneRoot, true);
            // Scenes are not supported; a stored current scene is rejected
            if (sceneRoot.getTag(R.id.transition_current_scene) != null) {
                throw new ClassCastException();
            }
            sceneRoot.setTag(R.id.transition_current_scene, null);
            TransitionStarter transitionStarter = new TransitionStarter();
            transitionStarter.transition = transition;
            transitionStarter.target = sceneRoot;
            // The starter is registered both as an attach-state listener and as a pre-draw
            // listener on the root.
            sceneRoot.addOnAttachStateChangeListener(transitionStarter);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(transitionStarter);
        }
    }

    public static ArrayMap2 getRunningTransitions() {
        // If the reference is missing or its map has been cleared, a new empty map is stored for
        // this thread. Callers must keep the returned map, since one held only weakly can be
        // collected.
        Reference weakReference = (WeakReference) runningTransitions.get();
        if (weakReference != null) {
            ArrayMap2 map = (ArrayMap2) weakReference.get();
            if (map != null) {
                return map;
            }
        }
        ArrayMap2 transitions = new ArrayMap2(0);
        runningTransitions.set(new WeakReference<>(transitions));
        return transitions;
    }
}
