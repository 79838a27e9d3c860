/*
 * Picks the transitions a fragment operation should run. The constructor reads the operation's
 * kind and fragment, then stores the matching enter or exit transition, whether it may overlap,
 * and the shared-element transition when shared elements are present. wrapTransition then maps a
 * stored transition object to the implementation able to run it.
 */
package app.core;

import android.transition.Transition;

public final class FragmentTransitionHelper extends androidx.fragment.app.e {
    public final Object enterTransition;
    public final boolean allowOverlap;
    public final Object sharedElementTransition;

    public FragmentTransitionHelper(androidx.fragment.app.u operation, CancellationSignal signal,
                                    boolean isPop, boolean hasSharedElements) {
        super(operation, signal);
        int kind = operation.a_3;
        androidx.fragment.app.Fragment fragment = operation.c;
        // Kind 2 takes the entering pair: reenter on pop and enter otherwise, each with its
        // matching overlap flag. Any other kind takes return on pop or exit otherwise, and always
        // allows overlap.
        if (kind == 2) {
            this.enterTransition = isPop ? fragment.getReenterTransition() : fragment.getEnterTransition();
            allowOverlap = isPop ? fragment.getAllowReturnTransitionOverlap() : fragment.getAllowEnterTransitionOverlap();
        } else {
            this.enterTransition = isPop ? fragment.getReturnTransition() : fragment.getExitTransition();
            allowOverlap = true;
        }
        if (hasSharedElements) {
            if (isPop) {
                sharedElementTransition = fragment.getSharedElementReturnTransition();
            } else {
                sharedElementTransition = fragment.getSharedElementEnterTransition();
            }
        } else {
            // Without shared elements no shared-element transition is kept, so wrapTransition on
            // it returns null.
            sharedElementTransition = null;
        }
    }

    public final TransitionImpl wrapTransition(Object transition) {
        if (transition == null) {
            return null;
        }
        PlatformTransitionImpl nativeTransition = TransitionImpls.platform;
        // A framework android.transition.Transition goes to the platform implementation. Anything
        // else must be accepted by the support implementation, which may be absent.
        if (transition instanceof Transition) {
            return nativeTransition;
        }
        TransitionImpl compatTransition = TransitionImpls.support;
        if (compatTransition == null || !compatTransition.canHandle(transition)) {
            // Throws when neither implementation accepts the object, naming the transition and the
            // operation's fragment.
            throw new IllegalArgumentException("Transition " + transition + " for fragment "
                    + a_3.c + " is not a valid framework Transition or AndroidX Transition");
        }
        return compatTransition;
    }
}
