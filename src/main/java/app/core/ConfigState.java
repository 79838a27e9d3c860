/*
 * Plain mutable holder of an untyped value, a serializable payload and two flags.
 */
package app.core;

import java.io.Serializable;

public final class ConfigState {
    public Object value;
    public Serializable data;
    public boolean enabled;
    public boolean visible;
}
