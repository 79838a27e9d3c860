/*
 * Immutable value type describing one configurable field: an id, a display label, three flags and
 * the setting mode it applies to. Equality, hashing and the string form all cover the same six
 * fields, so two definitions with matching content are interchangeable as map keys or set members.
 */
package app.core;

public final class FieldDefinition {
    public final String id;
    public final String label;
    public final boolean enabled;
    public final boolean required;
    public final boolean isBuiltIn;
    public final SettingMode switchMode;

    /**
     * The checks reject null id, label or switchMode at construction, which is why equals and
     * hashCode can call methods on them without null checks.
     */
    public FieldDefinition(String id, String label, boolean enabled, boolean required, boolean isBuiltIn, SettingMode switchMode) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(switchMode, "switchMode");
        this.id = id;
        this.label = label;
        this.enabled = enabled;
        this.required = required;
        this.isBuiltIn = isBuiltIn;
        this.switchMode = switchMode;
    }

    /**
     * Shorthand for definitions that apply in every mode; switchMode is fixed to SettingMode.BOTH.
     */
    public FieldDefinition(String id, String label, boolean enabled, boolean required, boolean isBuiltIn) {
        this(id, label, enabled, required, isBuiltIn, SettingMode.BOTH);
    }

    /**
     * Compares all six fields: strings by value and the enum by identity, which is enough because
     * each enum constant exists once.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FieldDefinition)) return false;
        FieldDefinition that = (FieldDefinition) other;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.label, that.label)) return false;
        if (this.enabled != that.enabled) return false;
        if (this.required != that.required) return false;
        if (this.isBuiltIn != that.isBuiltIn) return false;
        if (this.switchMode != that.switchMode) return false;
        return true;
    }

    /**
     * Folds id, label, enabled, required and isBuiltIn through HashCombiner with a multiplier of
     * 31, then adds the switchMode hash; it uses the same fields as equals, so equal definitions
     * always hash alike.
     */
    @Override
    public final int hashCode() {
        return this.switchMode.hashCode() + HashCombiner.combine(HashCombiner.combine(HashCombiner.combine(HashCombiner.combine(this.id.hashCode() * 31, 31, this.label), 31, this.enabled), 31, this.required), 31, this.isBuiltIn);
    }

    @Override
    public final String toString() {
        return "FieldDefinition(id=" + this.id + ", label=" + this.label + ", enabled=" + this.enabled + ", required=" + this.required + ", isBuiltIn=" + this.isBuiltIn + ", switchMode=" + this.switchMode + ")";
    }
}
