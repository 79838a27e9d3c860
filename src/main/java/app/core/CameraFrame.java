/*
 * Adapts an android.media.Image to the ImageProxy interface. The constructor wraps each image
 * plane once in a CompatHolder and builds a FrameInfo from the image timestamp. Size, format,
 * close and getImage read or act on the wrapped Image directly.
 */
package app.core;

import android.graphics.Matrix;
import android.media.Image;

public final class CameraFrame implements ImageProxy {
    public final Image image;
    public final CompatHolder[] planes;
    public final FrameInfo info;

    public CameraFrame(final Image image) {
        this.image = image;
        // getPlanes may yield null, and that case leaves an empty planes array rather than null,
        // so callers can loop over getPlanes without a null check.
        final Image.Plane[] planes = image.getPlanes();
        int i = 0;
        if (planes != null) {
            this.planes = new CompatHolder[planes.length];
            for (int len = planes.length; i < len; ++i) {
                this.planes[i] = new CompatHolder(planes[i], 7);
            }
        }
        else {
            this.planes = new CompatHolder[0];
        }
        final TreeGroup group = TreeGroup.DEFAULT;
        final long timestamp = image.getTimestamp();
        // A freshly made Matrix is the identity, so the frame info carries no transform.
        final Matrix matrix = new Matrix();
        this.info = new FrameInfo(group, timestamp, 0, matrix);
    }

    @Override
    public final CompatHolder[] getPlanes() {
        return this.planes;
    }

    @Override
    public final void close() {
        // Closing releases the underlying Image, after which the getters that read from it and the
        // plane wrappers should no longer be used.
        this.image.close();
    }

    @Override
    public final int getFormat() {
        return this.image.getFormat();
    }

    @Override
    public final int getHeight() {
        return this.image.getHeight();
    }

    @Override
    public final Image getImage() {
        return this.image;
    }

    @Override
    public final int getWidth() {
        return this.image.getWidth();
    }

    @Override
    public final TimeSource getImageInfo() {
        return this.info;
    }
}
