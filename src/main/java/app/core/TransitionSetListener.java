/*
 * Retargets a pair of fragment transitions once an animation starts and detaches itself when it
 * ends. On start, each non-null transition has replaceTargets called with its stored view list and
 * null as the third argument. Pause, resume and cancel do nothing.
 */
package app.core;

import android.transition.Transition;

import androidx.fragment.app.FragmentTransitionImpl;

import java.util.ArrayList;

public final class TransitionSetListener implements Transition.TransitionListener {
    public final FragmentTransitionImpl owner;
    public final Object enterTransition;
    public final ArrayList enterViews;
    public final Object exitTransition;
    public final ArrayList exitViews;

    public TransitionSetListener(FragmentTransitionImpl owner, Object obj, ArrayList arrayList, Object obj2, ArrayList arrayList2) {
        this.owner = owner;
        this.enterTransition = obj;
        this.enterViews = arrayList;
        this.exitTransition = obj2;
        this.exitViews = arrayList2;
    }

    @Override // android.transition.Transition.TransitionListener
    public final void onTransitionCancel(Transition transition) {
    }

    @Override // android.transition.Transition.TransitionListener
    public final void onTransitionEnd(Transition transition) {
        // Removing itself on end keeps the listener from firing again if the same transition runs
        // another time.
        transition.removeListener(this);
    }

    @Override // android.transition.Transition.TransitionListener
    public final void onTransitionPause(Transition transition) {
    }

    @Override // android.transition.Transition.TransitionListener
    public final void onTransitionResume(Transition transition) {
    }

    @Override // android.transition.Transition.TransitionListener
    public final void onTransitionStart(Transition transition) {
        // Either transition may be null, and each is handled on its own, so only one of the two
        // may be retargeted.
        Object obj = this.enterTransition;
        if (obj != null) {
            this.owner.replaceTargets(obj, this.enterViews, null);
        }
        Object obj2 = this.exitTransition;
        if (obj2 != null) {
            this.owner.replaceTargets(obj2, this.exitViews, null);
        }
    }
}
