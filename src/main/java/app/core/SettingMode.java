package app.core;

/** Which switches a field settings row shows: both, only "enabled", or only "required". */
public enum SettingMode {
    BOTH, ENABLED_ONLY, REQUIRED_ONLY
}
