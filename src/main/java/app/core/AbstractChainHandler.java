package app.core;

import kotlinx.coroutines.CoroutineScope;

/**
 * Declares no members; subclasses get only the CoroutineScope contract.
 */
public abstract class AbstractChainHandler implements CoroutineScope {
}
