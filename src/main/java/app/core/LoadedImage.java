package app.core;

import java.util.UUID;

/** A saved signature: its id, name, image file and whether it is the default one. */
public final class LoadedImage extends ExpertInfo {
    public final String id;
    public final String name;
    public final String imagePath;
    public final String path;
    public final boolean isDefault;

    public LoadedImage(String id, String name, String imagePath, boolean isDefault) {
        super(name, imagePath);
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.path = imagePath;
        this.isDefault = isDefault;
    }

    /** A new signature with a random id, not the default. */
    public LoadedImage(String name, String imagePath) {
        this(UUID.randomUUID().toString(), name, imagePath, false);
    }
}
