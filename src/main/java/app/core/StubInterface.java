package app.core;

/**
 * The interface that BaseDefaultHolder's binder stubs implement.
 */
public interface StubInterface {
}
