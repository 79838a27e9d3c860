/*
 * Future whose pending description shows the tag of the completer that completerHolder references,
 * so a waiting future can be identified.
 */
package app.core;

public final class CompleterTagDescriptor extends AbstractFuture {
    public final DelegateFuture completerHolder;

    public CompleterTagDescriptor(DelegateFuture delegateFuture) {
        this.completerHolder = delegateFuture;
    }

    @Override
    public final String pendingToString() {
        DelegateFuture delegateFuture = this.completerHolder;
        // If get() returns null, the completer is reported as garbage collected instead of a tag.
        SettableFuture settableFuture = (SettableFuture) delegateFuture.completer.get();
        if (settableFuture == null) {
            return "Completer object has been garbage collected, future will fail soon";
        }
        return "tag=[" + settableFuture.tag + "]";
    }
}
