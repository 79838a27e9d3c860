/*
 * Makes a camera2 OutputConfiguration usable as a hash key together with a mutable version that
 * starts at 1. Both equality and hash depend on the version, so changing it after insertion breaks
 * lookup of that key.
 */
package app.core;

import android.hardware.camera2.params.OutputConfiguration;

import java.util.Objects;

public final class OutputConfigKey {
    public final OutputConfiguration config;
    public long version = 1;

    public OutputConfigKey(OutputConfiguration outputConfiguration) {
        this.config = outputConfiguration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof OutputConfigKey)) {
            return false;
        }
        OutputConfigKey outputConfigKey = (OutputConfigKey) obj;
        return Objects.equals(this.config, outputConfigKey.config) && this.version == outputConfigKey.version;
    }

    @Override
    public final int hashCode() {
        int seed = this.config.hashCode() ^ 31;
        // (seed << 5) - seed equals seed * 31. For a config hash of 0: seed is 31, times 31 gives
        // 961, and 961 XOR Long.hashCode(1) gives 960.
        return Long.hashCode(this.version) ^ ((seed << 5) - seed);
    }
}
