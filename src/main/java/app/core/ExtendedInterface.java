package app.core;

import kotlin.coroutines.CoroutineContext;

/**
 * Declares no members of its own and only narrows CoroutineContext.Element.
 */
public interface ExtendedInterface extends CoroutineContext.Element {
}
