/*
 * Describes an output surface backed either by a ready Surface or by a PendingSurface, and kind
 * records which one. getSurfaceFuture returns an already completed future for a Surface and the
 * pending surface's own future otherwise.
 */
package app.core;

import android.util.Size;
import android.view.Surface;

public final class SurfaceOutputConfig extends OutputSurface {
    // 0: source is a Surface, 1: source is a PendingSurface
    public final int kind;
    public final Object source;

    public SurfaceOutputConfig(Surface surface, Size size, int i) {
        super(size, i);
        this.kind = 0;
        this.source = surface;
    }

    @Override // app.core.OutputSurface
    public final ListenableFuture getSurfaceFuture() {
        switch (this.kind) {
            case 0:
                return MathUtils.immediateFuture((Surface) this.source);
            // Every kind other than 0 is treated as a PendingSurface. The constructors set only 0
            // or 1.
            default:
                return ((PendingSurface) this.source).surfaceFuture;
        }
    }

    public SurfaceOutputConfig(Surface surface) {
        // Uses the base class's default size and passes 0 as the second argument.
        super(OutputSurface.DEFAULT_SIZE, 0);
        this.kind = 0;
        this.source = surface;
    }

    public SurfaceOutputConfig(PendingSurface pendingSurface, Size size) {
        // Passes 34 as the base class's second argument, where the Surface constructors pass the
        // caller's value or 0.
        super(size, 34);
        this.kind = 1;
        this.source = pendingSurface;
    }
}
