package app.core;

/**
 * Base of the outcome that ErrorResult carries.
 */
public abstract class ResultState {
}
