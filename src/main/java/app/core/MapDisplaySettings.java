package app.core;

/**
 * Immutable set of four map display flags, with equality, hashing and text built from all four.
 */
public final class MapDisplaySettings {
    public final boolean showLifeForm;
    public final boolean showPhotoOnMap;
    public final boolean showSpecies;
    public final boolean showTreeNumbers;

    /**
     * The parameters come in a different order than the field declarations, with showTreeNumbers
     * first; callers must pass them in this order.
     */
    public MapDisplaySettings(boolean showTreeNumbers, boolean showLifeForm, boolean showSpecies, boolean showPhotoOnMap) {
        this.showTreeNumbers = showTreeNumbers;
        this.showLifeForm = showLifeForm;
        this.showSpecies = showSpecies;
        this.showPhotoOnMap = showPhotoOnMap;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MapDisplaySettings)) return false;
        MapDisplaySettings that = (MapDisplaySettings) other;
        if (this.showTreeNumbers != that.showTreeNumbers) return false;
        if (this.showLifeForm != that.showLifeForm) return false;
        if (this.showSpecies != that.showSpecies) return false;
        return this.showPhotoOnMap == that.showPhotoOnMap;
    }

    @Override
    public final int hashCode() {
        // Folds the flags in constructor order through HashCombiner.combine with factor 31 and
        // adds showPhotoOnMap last; it uses the same four flags that equals compares, so equal
        // objects hash equally.
        int hash = HashCombiner.combine(HashCombiner.combine(Boolean.hashCode(this.showTreeNumbers) * 31, 31, this.showLifeForm), 31, this.showSpecies);
        return Boolean.hashCode(this.showPhotoOnMap) + hash;
    }

    @Override
    public final String toString() {
        boolean showTreeNumbers = this.showTreeNumbers;
        boolean showLifeForm = this.showLifeForm;
        boolean showSpecies = this.showSpecies;
        boolean showPhotoOnMap = this.showPhotoOnMap;
        // Produces text such as MapDisplaySettings(showTreeNumbers=true, showLifeForm=false,
        // showSpecies=false, showPhotoOnMap=true).
        StringBuilder sb = new StringBuilder();
        sb.append("MapDisplaySettings(showTreeNumbers=");
        sb.append(showTreeNumbers);
        sb.append(", showLifeForm=");
        sb.append(showLifeForm);
        sb.append(", showSpecies=");
        sb.append(showSpecies);
        sb.append(", showPhotoOnMap=");
        sb.append(showPhotoOnMap);
        sb.append(")");
        return sb.toString();
    }
}
