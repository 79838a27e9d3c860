/*
 * Abstract RemoteStub base whose constructor passes null and 0 to the superclass.
 */
package app.core;

public abstract class BaseDefaultHolder extends RemoteStub implements StubInterface {
    public static final int DEFAULT_FLAGS = 0;

    protected BaseDefaultHolder() {
        super(null, 0);
    }
}
