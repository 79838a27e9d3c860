/*
 * Continuation for a suspended TreeUtils.resolve call: on resume it stores the result and calls
 * resolve again with itself to continue.
 */
package app.core;

public final class SuspendContinuation extends Continuation2 {

    public Object result;
    public int label;
    public final TreeUtils owner;
    public LabelFormatter callback;

    public SuspendContinuation(TreeUtils heaviestObserved, Continuation2 continuation) {
        super(continuation);
        this.owner = heaviestObserved;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit of label and keeps its lower bits; e.g. a label of 1 becomes
        // Integer.MIN_VALUE + 1.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resolve(null, null, this);
    }
}
