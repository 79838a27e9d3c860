package app.core;

/**
 * Declares no members of its own and only narrows CallbackBase.
 */
public interface ExtendedInterface extends CallbackBase {
}
