/*
 * Preview backed by a TextureView. openPreview creates and sizes the view, swaps it into the
 * container, cancels any earlier request and adopts the new one, then calls refreshSurface.
 * refreshSurface hands out a Surface only when the preview size, surface texture and request are
 * all set. A pending texture is put back on the view only after onStart has marked the surface
 * ready.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewPreviewImpl extends PreviewImpl {
    public PreviewCallback callback;
    public PreviewRequest previewRequest;
    /**
     * Set by onStart and cleared once a pending texture is applied, so each onStart allows at most
     * one reattachment.
     */
    public boolean surfaceReady;
    public AtomicReference surfaceRef;
    public DelegateFuture surfaceFuture;
    /**
     * Must be non-null before refreshSurface can build a Surface.
     */
    public SurfaceTexture surfaceTexture;
    public SurfaceTexture pendingSurfaceTexture;
    public TextureView textureView;

    @Override
    public final View getView() {
        return this.textureView;
    }

    @Override
    public final Bitmap getPreviewBitmap() {
        TextureView textureView = this.textureView;
        // Returns null before openPreview or while the view has no surface, instead of throwing.
        if (textureView == null || !textureView.isAvailable()) {
            return null;
        }
        return this.textureView.getBitmap();
    }

    @Override
    public final void applyPendingSurfaceTexture() {
        // The identity check skips setting a texture the view already uses.
        if (this.surfaceReady && this.pendingSurfaceTexture != null && this.textureView.getSurfaceTexture() != this.pendingSurfaceTexture) {
            this.textureView.setSurfaceTexture(this.pendingSurfaceTexture);
            this.pendingSurfaceTexture = null;
            this.surfaceReady = false;
        }
    }

    @Override
    public final void onStart() {
        this.surfaceReady = true;
    }

    @Override
    public final void openPreview(PreviewRequest request, PreviewCallback previewCallback) {
        this.previewSize = request.size;
        this.callback = previewCallback;
        FrameLayout frameLayout = this.container;
        // Fails fast with a NullPointerException if the container or the request size is missing.
        Objects.requireNonNull(frameLayout);
        Objects.requireNonNull(this.previewSize);
        TextureView textureView = new TextureView(frameLayout.getContext());
        this.textureView = textureView;
        textureView.setLayoutParams(new FrameLayout.LayoutParams(this.previewSize.getWidth(), this.previewSize.getHeight()));
        this.textureView.setSurfaceTextureListener(new TextureViewListener(this));
        // Removes any earlier preview view so the container holds only this one.
        frameLayout.removeAllViews();
        frameLayout.addView(this.textureView);
        PreviewRequest request2 = this.previewRequest;
        // The previous request is cancelled before being replaced, so it does not keep waiting for
        // a surface.
        if (request2 != null) {
            request2.cancel();
        }
        this.previewRequest = request;
        Executor mainExecutor = ExecutorUtil.getMainExecutor(this.textureView.getContext());
        DispatchRunnable dispatchRunnable = new DispatchRunnable(this, request, 6);
        CompletionFuture completionFuture = request.surfaceHolder.completion;
        if (completionFuture != null) {
            completionFuture.addListener(dispatchRunnable, mainExecutor);
        }
        // Does nothing until the surface texture is set.
        refreshSurface();
    }

    @Override
    public final PendingFuture getPreviewSurfaceFuture() {
        return RangeUtil.createFuture(new CharacteristicsHolder(this, 27));
    }

    public final void refreshSurface() {
        if (this.previewSize != null && this.surfaceTexture != null && this.previewRequest != null) {
            // The buffer matches the preview size, for example 1920×1080, so frames arrive at that
            // resolution.
            this.surfaceTexture.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());
            Surface surface = new Surface(this.surfaceTexture);
            // Captured locally so the completion handler gets the request this Surface was made
            // for, even if previewRequest is replaced later.
            PreviewRequest previewRequest = this.previewRequest;
            DelegateFuture createFuture = RangeUtil.createFuture(new MarkerClickListener(this, surface, 13));
            this.surfaceFuture = createFuture;
            createFuture.delegate.addListener(new SurfaceCompletion(this, surface, createFuture, previewRequest, 6), ExecutorUtil.getMainExecutor(this.textureView.getContext()));
            this.previewStarted = true;
            notifySurfaceReady();
        }
    }

    public TextureViewPreviewImpl(FrameLayout frameLayout, CameraQuirks cameraQuirks) {
        super(frameLayout, cameraQuirks);
    }
}
