package app.core;

/**
 * Declares no members; subclasses get only the CoroutineScope2 contract.
 */
public abstract class AbstractChainHandler implements CoroutineScope2 {
}
