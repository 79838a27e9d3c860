/*
 * Wraps an InfoImplementation together with its ConfigValues and passes info requests straight to
 * the wrapped implementation.
 */
package app.core;

public final class ConfiguredImplementation extends DelegatingInfo {
    public final InfoImplementation implementation;
    public final ConfigValues config;

    public ConfiguredImplementation(InfoImplementation implementation, ConfigValues config) {
        super(implementation);
        this.implementation = implementation;
        this.config = config;
        // prepare is called before any option is read from the config, with false as the default
        // for both flags.
        config.prepare();
        Boolean bool = false;
        ((Boolean) config.retrieveOption(ConfigOptions.FLAG_PRIMARY, bool)).booleanValue();
        ((Boolean) config.retrieveOption(ConfigOptions.FLAG_SECONDARY, bool)).booleanValue();
    }

    @Override
    public final InfoState getInfo() {
        return this.implementation.getInfo();
    }

    @Override
    public final InfoImplementation getImplementation() {
        return this.implementation;
    }
}
