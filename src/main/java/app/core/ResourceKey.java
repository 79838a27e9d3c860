/*
 * Key combining a Resources instance with an optional Theme, usable in hash-based maps and sets.
 * Equality needs the exact same class, equal Resources and equal themes, with Objects.equals
 * letting both themes be null. hashCode uses the same two fields, so equal keys hash alike.
 */
package app.core;

import android.content.res.Resources;

import java.util.Objects;

public final class ResourceKey {

    public final Resources resources;

    public final Resources.Theme theme;

    public ResourceKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ResourceKey.class != obj.getClass()) {
            return false;
        }
        ResourceKey resourceKey = (ResourceKey) obj;
        // resources is dereferenced here and must not be null; theme may be null.
        return this.resources.equals(resourceKey.resources) && Objects.equals(this.theme, resourceKey.theme);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.resources, this.theme);
    }
}
