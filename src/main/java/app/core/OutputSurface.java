/*
 * Immutable value that pairs a non-null EGLSurface with a width and a height; equality, hashing
 * and the text form all use exactly these three fields.
 */
package app.core;

import android.opengl.EGLSurface;

public final class OutputSurface {
    public final EGLSurface eglSurface;
    public final int width;
    public final int height;

    public OutputSurface(EGLSurface eglSurface, int width, int height) {
        if (eglSurface == null) {
            throw new NullPointerException("Null eglSurface");
        } else {
            this.eglSurface = eglSurface;
            this.width = width;
            this.height = height;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof OutputSurface) {
            OutputSurface other = (OutputSurface) obj;
            // Defers to the EGLSurface's own equals to compare the surfaces.
            return this.eglSurface.equals(other.eglSurface)
                    && this.width == other.width
                    && this.height == other.height;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order with xor and the multiplier 1000003, so objects that are equal
        // by equals get equal hashes; the surface is never null here because the constructor
        // rejects null.
        return ((((eglSurface.hashCode() ^ 1000003) * 1000003) ^ width) * 1000003) ^ height;
    }

    @Override
    public final String toString() {
        return "OutputSurface{eglSurface="
                + eglSurface
                + ", width="
                + width
                + ", height="
                + height
                + "}";
    }
}
