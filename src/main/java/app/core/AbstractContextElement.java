/*
 * Base for a keyed element of an options context. Lookups and removals go to ReportTemplateStore
 * with this element and the requested key, and fold hands this element to the operation once.
 */
package app.core;

public abstract class AbstractContextElement implements CallbackBase {
    public final ContextKey key;

    @Override
    public CallbackBase get(ContextKey key) {
        return ReportTemplateStore.getElement(this, key);
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    public AbstractContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public Options minusKey(ContextKey key) {
        return ReportTemplateStore.minusElement(this, key);
    }

    @Override
    public final Options plus(Options context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding the EMPTY context returns this element unchanged. Otherwise the other context is
        // folded with this element as the starting value, using ContextFolds.PLUS.
        return context == DefaultOptions.EMPTY ? this : (Options) context.fold(this, ContextFolds.PLUS);
    }

    @Override
    public final Object fold(Object initial, CoroutineAction operation) {
        return operation.invoke(initial, this);
    }
}
