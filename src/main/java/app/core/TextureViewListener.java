/*
 * Relays TextureView surface lifecycle events into a TextureViewPreviewImpl and reads and writes
 * its fields directly. A new texture is stored, and then either the preview request's listener is
 * told the surface is ready or the impl refreshes its surface. On destruction, the texture is kept
 * alive while a surface future is pending and handed to a callback on the main thread once that
 * future completes. Each frame update completes and clears at most one waiting SettableFuture.
 */
package app.core;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.util.Objects;

public final class TextureViewListener implements TextureView.SurfaceTextureListener {
    public final TextureViewPreviewImpl impl;

    public TextureViewListener(TextureViewPreviewImpl textureViewImpl) {
        impl = textureViewImpl;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        CoroutineRunner.log(3, "TextureViewImpl");
        TextureViewPreviewImpl textureViewPreviewImpl = impl;
        // Stored before the branch so both refreshSurface and the ready listener see the new
        // texture.
        textureViewPreviewImpl.surfaceTexture = surfaceTexture;
        // A non-null surfaceFuture means a surface was already requested, so the listener is
        // notified instead of calling refreshSurface.
        if (textureViewPreviewImpl.surfaceFuture != null) {
            Objects.toString(textureViewPreviewImpl.previewRequest);
            CoroutineRunner.log(3, "TextureViewImpl");
            textureViewPreviewImpl.previewRequest.surfaceListener.onSurfaceReady();
        } else {
            textureViewPreviewImpl.refreshSurface();
        }
    }

    // Keeps the texture alive until the pending surface future completes.
    @Override // android.view.TextureView.SurfaceTextureListener
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        TextureViewPreviewImpl textureViewPreviewImpl = this.impl;
        // Cleared first so the impl stops handing out a texture that is being destroyed.
        textureViewPreviewImpl.surfaceTexture = null;
        DelegateFuture delegateFuture = textureViewPreviewImpl.surfaceFuture;
        if (delegateFuture != null) {
            // The DialogDismisser callback runs on the main executor of the view's context after
            // the future completes.
            delegateFuture.addListener(new CallbackRunnable(delegateFuture, new DialogDismisser(this, surfaceTexture, 18), 0), ContextCompat.getMainExecutor(textureViewPreviewImpl.textureView.getContext()));
            // Kept here until that callback runs, because TextureView will not release it.
            textureViewPreviewImpl.pendingSurfaceTexture = surfaceTexture;
            // Returning false tells TextureView not to release the SurfaceTexture, so releasing it
            // is left to the app.
            return false;
        }
        CoroutineRunner.log(3, "TextureViewImpl");
        // Nothing is waiting for the texture, so returning true lets TextureView release it.
        return true;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        CoroutineRunner.log(3, "TextureViewImpl");
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // getAndSet(null) takes the future atomically, so only one frame update completes it even
        // when updates race.
        SettableFuture settableFuture = (SettableFuture) impl.surfaceRef.getAndSet(null);
        if (settableFuture != null) {
            settableFuture.set(null);
        }
    }
}
