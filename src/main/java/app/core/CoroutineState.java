/*
 * Holds the suspension state of TreeUtils.countRecordsInBounds: its saved fields keep locals
 * across a suspension, and resumeLabel marks where execution continues.
 */
package app.core;

public final class CoroutineState extends Continuation2 {
    public final TreeUtils owner;
    public String savedName;
    public PageRanges savedValue;
    public int savedIndex;
    public int savedState;
    public Object result;
    public int resumeLabel;

    public CoroutineState(TreeUtils treeUtils, Continuation2 continuation) {
        super(continuation);
        this.owner = treeUtils;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit flags a resume, so countRecordsInBounds, re-entered with null and
        // zero arguments, reads its inputs from this object.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.owner.countRecordsInBounds(null, null, 0, 0, null, this);
    }
}
