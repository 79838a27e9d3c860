/*
 * Passes an int straight to the AnchorInfo constructor.
 */
package app.core;

public final class IntBasedTag extends AnchorInfo {
    public IntBasedTag(int i) {
        super(i);
    }
}
