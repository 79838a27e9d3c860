/*
 * Concrete BaseState, created empty or from another BaseState.
 */
package app.core;

public final class DefaultState extends BaseState {
    
    public DefaultState() {}

    public DefaultState(BaseState state) {
        super(state);
    }
}
