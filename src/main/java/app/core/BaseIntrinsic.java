/*
 * Abstract base whose constructor passes null and NONE (0) to RemoteStub.
 */
package app.core;

public abstract class BaseIntrinsic extends RemoteStub implements ServiceHolder {

	public static final int NONE = 0;

	protected BaseIntrinsic() {
		super(null, NONE);
	}
}
