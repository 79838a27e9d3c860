/*
 * A one-argument function that takes and returns Object, also typed as a Kotlin Function.
 */
package app.core;

public interface UnaryFunction extends kotlin.Function<Object> {
    Object invoke(Object obj);
}
