package app.core;

import android.graphics.Paint;
import android.graphics.Path;

/** One finished stroke of a drawn signature. */
public final class Stroke {
    public final Path path;
    public final Paint paint;

    public Stroke(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }
}
