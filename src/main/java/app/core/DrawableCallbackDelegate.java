/*
 * Relays a child drawable's redraw and scheduling requests to the owning
 * AnimatedVectorDrawableCompat, so they reach whatever callback the owner has. Each method ignores
 * the drawable argument and acts only on the owner.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class DrawableCallbackDelegate implements Drawable.Callback {
    public final AnimatedVectorDrawableCompat owner;

    public DrawableCallbackDelegate(AnimatedVectorDrawableCompat owner) {
        this.owner = owner;
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void invalidateDrawable(Drawable drawable) {
        this.owner.invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        // j is passed through unchanged as the owner's scheduling time.
        this.owner.scheduleSelf(runnable, j);
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        this.owner.unscheduleSelf(runnable);
    }
}
