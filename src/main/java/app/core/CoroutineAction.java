package app.core;

/**
 * Two-argument function. Arguments and results are untyped Objects, so callers cast them.
 */
public interface CoroutineAction extends kotlin.Function<Object> {
    Object invoke(Object arg1, Object arg2);
}
