/*
 * Transition listener with two roles, set by which constructor is used. Kind 0 makes its owner run
 * animators whenever a child releases. Kind 1 starts a FormTransitionState on acquire if it has
 * not started, and on each release lowers its pendingCount and ends it at zero.
 */
package app.core;

public final class ReferenceTransition extends TransitionObserver {
    public final int kind;
    public TransitionScope owner;

    /**
     * Leaves owner null; it must be set to a FormTransitionState before acquire or release,
     * because both cast and dereference it.
     */
    public ReferenceTransition() {
        this.kind = 1;
    }

    public ReferenceTransition(TransitionScope parent) {
        super();
        this.kind = 0;
        this.owner = parent;
    }

    @Override
    public final void release(TransitionScope childTransition) {
        switch (this.kind) {
            case 0:
                TransitionScope transitionScope = this.owner;
                transitionScope.runAnimators();
                childTransition.removeListener(this);
                return;
            default:
                FormTransitionState owner = (FormTransitionState) this.owner;
                int count = owner.pendingCount - 1;
                owner.pendingCount = count;
                // Only reaching exactly zero ends the state; started is cleared first, so a later
                // acquire starts it again.
                if (count == 0) {
                    owner.started = false;
                    owner.end();
                }

                // Detaching from the child keeps that child's later events from reaching this
                // listener.
                childTransition.removeListener(this);
                return;
        }
    }

    @Override
    public void acquire(TransitionScope childTransition) {
        switch (this.kind) {
            case 1:
                FormTransitionState owner = (FormTransitionState) this.owner;
                if (!owner.started) {
                    owner.start();
                    owner.started = true;
                }
                return;
            default:
        }
    }
}
