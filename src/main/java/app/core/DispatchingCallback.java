/*
 * One callback class that serves many unrelated roles. The constructor takes two untyped operands
 * and a kind number, and each interface method casts first and second to the types that kind
 * expects. apply builds futures for stopping a capture processor, resolving a delayed completer,
 * opening a session from surfaces, or taking a picture. attachCompleter starts work that will
 * complete a SettableFuture and returns a label for it. The remaining methods forward log fields,
 * camera events, cancellation, picture data and image info. Only the caller keeps kind matched
 * with the operand types, and a mismatch surfaces as ClassCastException when the method runs.
 */
package app.core;

import android.os.SystemClock;
import android.view.Surface;

import com.zalvorio.cam.CameraActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.logging.log4j.core.layout.GelfLayout;
import org.apache.logging.log4j.util.BiConsumer;
import org.apache.poi.common.usermodel.PictureType;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.poifs.crypt.dsig.SignatureLine;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSignatureLine;

/** Shared callback whose behaviour is selected by {@code kind}. */
public final class DispatchingCallback implements Function2, CompleterResolver, ResultCallback, CancelListener, CameraEventListener, BiConsumer, SignatureLine.AddPictureData {
    /**
     * Selects the branch in apply, attachCompleter and onCameraEvent. accept, onCancel,
     * addPictureData and onResult ignore it.
     */
    public final int kind;
    /**
     * Operands whose concrete types depend on kind and on which method is called. They are cast at
     * each use, not checked at construction.
     */
    public final Object first;
    public final Object second;

    public DispatchingCallback(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        String key = (String) obj;
        GelfLayout.a((GelfLayout) this.first, (StringBuilder) this.second, key, obj2);
    }

    @Override
    public final ListenableFuture apply(Object obj) {
        switch (this.kind) {
            // The obj argument is unused here. The processor is stopped, then the output config in
            // second is released, and the processor's stop future is returned.
            case 0: {
                CaptureProcessor captureProcessor = (CaptureProcessor) this.first;
                captureProcessor.stop();
                ((SurfaceOutputConfig) this.second).release();
                return captureProcessor.stopFuture();
            }
            case 2: {
                CameraController cameraController = (CameraController) this.first;
                // TimeUnit turns 3 seconds into 3000 ms, and ResolverTask receives this value
                // together with the completer holder and the controller's executor.
                long millis = TimeUnit.SECONDS.toMillis(3L);
                DelegateFuture delegateFuture = (DelegateFuture) this.second;
                HandlerExecutor executor = cameraController.executor;
                return MathUtils.resolveFuture(new ResolverTask(delegateFuture, executor, millis, 0));
            }
            // obj is the list of resolved surfaces. An empty list and any null entry each fail the
            // returned future, so no session is opened.
            case 12: {
                List list = (List) obj;
                Objects.toString(list);
                CoroutineRunner.log(3, "SyncCaptureSessionBase");
                if (list.isEmpty()) {
                    return new FailedFuture(new IllegalArgumentException("Unable to open capture session without surfaces"), 1);
                }
                if (!list.contains(null)) {
                    // With no null entries, all surfaces are combined into one future through
                    // allAsList.
                    return MathUtils.allAsList(list);
                }
                // indexOf finds the first null, and the same index is read from second, so second
                // must be parallel to the list. For example, [s0, null] reports the
                // DeferrableSurface at index 1 as closed.
                ArrayList arrayList = (ArrayList) this.second;
                DeferrableSurface deferrableSurface = (DeferrableSurface) arrayList.get(list.indexOf(null));
                return new FailedFuture(new SurfaceException("Surface closed", deferrableSurface), 1);
            }
            // Any kind other than 0, 2 and 12 takes a picture, using the JPEG quality and rotation
            // stored in the first capture config.
            default: {
                ImageCapture imageCapture = (ImageCapture) this.first;
                ArrayList captureConfigs = (ArrayList) this.second;
                // Only element 0 is read, so second must hold at least one CaptureConfig, or
                // get(0) throws.
                OptionsBundle qualityOptions = ((CaptureConfig) captureConfigs.get(0)).options;
                ConfigOption qualityOption = CaptureConfig.JPEG_QUALITY;
                // 100 is used only when retrieveOption throws IllegalArgumentException. A stored
                // null would instead fail requireNonNull below.
                Object quality = 100;
                try {
                    quality = qualityOptions.retrieveOption(qualityOption);
                } catch (IllegalArgumentException e) {
                    // the default value is kept
                }
                Integer qualityValue = (Integer) quality;
                Objects.requireNonNull(qualityValue);
                int jpegQuality = qualityValue;
                OptionsBundle rotationOptions = ((CaptureConfig) captureConfigs.get(0)).options;
                ConfigOption rotationOption = CaptureConfig.ROTATION;
                // Rotation falls back to 0 degrees in the same way quality falls back to 100.
                Object rotation = 0;
                try {
                    rotation = rotationOptions.retrieveOption(rotationOption);
                } catch (IllegalArgumentException e) {
                    // the default value is kept
                }
                Integer rotationValue = (Integer) rotation;
                Objects.requireNonNull(rotationValue);
                int rotationDegrees = rotationValue;
                // The active pipeline is read from the holder's current state. When it is null,
                // the request fails at once and does not wait.
                ActivePipeline pipeline = ((PipelineState) ((CharacteristicsHolder) imageCapture.pipelineHolder).value).activePipeline;
                if (pipeline != null) {
                    ImageProcessor processor = (ImageProcessor) pipeline.processor;
                    return MathUtils.nonCancellationPropagating(MathUtils.resolveFuture(new PictureRequestTask(processor, jpegQuality, rotationDegrees)));
                }
                return new FailedFuture(new Exception("Failed to take picture: pipeline is not ready."), 1);
            }
        }
    }

    /**
     * Each branch hands settableFuture to code that completes it later. The returned string labels
     * the operation.
     */
    @Override
    public final Object attachCompleter(SettableFuture settableFuture) {
        switch (this.kind) {
            // Runs the controller work on the main executor rather than on the calling thread. The
            // AtomicReference from second is shared with that task.
            case 1: {
                CameraController cameraController = (CameraController) this.first;
                AtomicReference atomicReference = (AtomicReference) this.second;
                CoroutineRunner.getMainExecutor().execute(new TaskRunnable(cameraController, atomicReference, settableFuture, 1));
                return "OnScreenFlashStart";
            }
            case 3: {
                CameraXInitializer cameraXInitializer = (CameraXInitializer) this.first;
                // The time is captured before queuing, so InitTask receives the moment of the
                // request. The initializer's executor is passed both to run the task and as an
                // argument.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                CameraActivity cameraActivity = (CameraActivity) this.second;
                Executor executor = cameraXInitializer.executor;
                executor.execute(new InitTask(cameraXInitializer, cameraActivity, executor, 1, settableFuture, elapsedRealtime));
                return "CameraX initInternal";
            }
            // The chain is built while the provider's lock is held. It starts from an
            // already-completed future, transforms through a CharacteristicsHolder wrapping a
            // CameraInitializer, and attaches a listener that reports through a CameraStateEvent
            // carrying the completer. Both steps use CoroutineRunner's direct executor.
            case 9: {
                ProcessCameraProvider processCameraProvider = (ProcessCameraProvider) this.first;
                CameraXInitializer cameraXInitializer = (CameraXInitializer) this.second;
                synchronized (processCameraProvider.lock) {
                    FutureChain start = FutureChain.from(FailedFuture.NULL_RESULT);
                    CameraInitializer cameraInitializer = new CameraInitializer(cameraXInitializer, 2);
                    CharacteristicsHolder characteristicsHolder = new CharacteristicsHolder(cameraInitializer, 20);
                    DirectExecutor directExecutor = CoroutineRunner.getDirectExecutor();
                    FutureChain chain = MathUtils.transformAsync(start, characteristicsHolder, directExecutor);
                    CameraStateEvent completion = new CameraStateEvent(settableFuture, cameraXInitializer, 11, false);
                    DirectExecutor directExecutor2 = CoroutineRunner.getDirectExecutor();
                    chain.addListener(new ChainListener(chain, completion, 0), directExecutor2);
                }
                return "ProcessCameraProvider-initializeCameraX";
            }
            // Starts no work; it only stores the completer in the AtomicReference from second. The
            // label includes the request's hash code so that different request objects get
            // different labels.
            case 11: {
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.first;
                ((AtomicReference) this.second).set(settableFuture);
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")";
            }
            case 13: {
                TextureViewPreviewImpl textureViewPreviewImpl = (TextureViewPreviewImpl) this.first;
                CoroutineRunner.log(3, "TextureViewImpl");
                SurfaceRequest surfaceRequest2 = textureViewPreviewImpl.previewRequest;
                DirectExecutor directExecutor3 = CoroutineRunner.getDirectExecutor();
                // ResultAdapter with kind 2 wraps the completer as the listener for the surface
                // result, and it is called on the direct executor.
                ResultAdapter resultAdapter2 = new ResultAdapter(settableFuture, 2);
                Surface surface = (Surface) this.second;
                surfaceRequest2.provideSurface(surface, directExecutor3, resultAdapter2);
                return "provideSurface[request=" + textureViewPreviewImpl.previewRequest + " surface=" + surface + "]";
            }
            // Any other kind queues the zoom change on the zoom control's executor. Here second
            // must be a ZoomRatio.
            default: {
                ZoomControl zoomControl = (ZoomControl) this.first;
                ZoomRatio zoomRatio = (ZoomRatio) this.second;
                TaskRunnable task = new TaskRunnable(zoomControl, settableFuture, zoomRatio, 10);
                ((Executor2) zoomControl.executor).execute(task);
                return "setZoomRatio";
            }
        }
    }

    @Override
    public final void onCancel() {
        ((CompletionStageUtilKt) this.first).cancel();
        ((DispatchRunnable2) this.second).run();
    }

    @Override
    public final void onCameraEvent(CameraEvent cameraEvent) {
        switch (this.kind) {
            case 7:
                CameraStateEvent cameraStateEvent = (CameraStateEvent) this.first;
                ((CameraEventListener) this.second).onCameraEvent(cameraStateEvent);
                return;
            default:
                CameraControlEvent cameraControlEvent = (CameraControlEvent) this.first;
                ((CameraEventListener) this.second).onCameraEvent(cameraControlEvent);
                return;
        }
    }

    @Override
    public final String addPictureData(byte[] bArr, PictureType pictureType) throws InvalidFormatException {
        return XSSFSignatureLine.a((XSSFSignatureLine) this.first, (XSSFSheet) this.second, bArr, pictureType);
    }

    @Override
    public final void onResult(ImageInfo imageInfo) {
        ImageProcessor imageProcessor = (ImageProcessor) this.first;
        OutputFormat outputFormat = OutputFormat.DEFAULT;
        // YUV is chosen only when the request's dynamic range is supported and the image info flag
        // is set; otherwise the output stays DEFAULT.
        if (((SurfaceRequest) this.second).dynamicRange.isSupported() && imageInfo.VC4_MAX_CONTROL_LIST_LENGTH) {
            outputFormat = OutputFormat.YUV;
        }
        StreamConfig streamConfig = imageProcessor.config;
        // Both checks run before any state changes: the config must be initialized and must be
        // used on its render thread.
        RenderChecks.checkInitialized(streamConfig.initialized, true);
        RenderChecks.checkThread(streamConfig.renderThread);
        // The stream restarts on the current texture only on an actual format change, so repeated
        // results with the same format do nothing.
        if (streamConfig.currentOutputFormat != outputFormat) {
            streamConfig.currentOutputFormat = outputFormat;
            streamConfig.start(streamConfig.currentTexture);
        }
    }
}
