/*
 * A single Runnable whose integer kind picks one of several small jobs, with target and payload
 * cast to whatever types that job needs. The jobs are: running a command and then releasing its
 * guard, clearing a finished preview request and its callback, and finishing a saved photo. A
 * saved photo is either returned as the activity result, or stamped with a label and handed back
 * to the activity's review state. The other jobs remove a pending capture from its queue, deliver
 * an event, apply a typeface, or forward a capture result to an executor. Kind 1 and any unlisted
 * kind go to the default branch. Any throwable from a branch leaves run() as it is, through
 * rethrow.
 */
package app.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.RecognitionModelDownloadActivity;
import com.zalvorio.cam.databinding.ActivityRecognitionModelDownloadBinding;
import com.zalvorio.cam.recognition.RecognitionModelHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.apache.xmlbeans.impl.tool.CodeGenUtil;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); it also fixes the runtime types expected of target and payload,
     * and a mismatch fails with ClassCastException when run() executes.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The argument order (target, payload, kind) differs from the field order; callers must pass
     * the kind last.
     */
    public DispatchRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // Copied into locals once so every branch reads the same pair of references.
            Object payload = this.payload;
            Object target = this.target;

            switch (this.kind) {
                case 7:
                    Runnable command = (Runnable) target;
                    Intrinsics.checkNotNullParameter(command, "$command");
                    ExecutionGuard scheduler = (ExecutionGuard) payload;
                    Intrinsics.checkNotNullParameter(scheduler, "this$0");
                {
                    // The finally ensures the guard is released even if the command throws, so one
                    // failing command cannot leave the scheduler blocked.
                    try {
                        command.run();
                        return;
                    } finally {
                        scheduler.release();
                    }
                }
                case 6:
                    TextureViewPreviewImpl textureViewPreviewImpl = (TextureViewPreviewImpl) target;
                    PreviewRequest previewRequest = textureViewPreviewImpl.previewRequest;
                    // The request is cleared only when the completed payload is the same object as
                    // the current request, so a late completion from an older request does not
                    // wipe out a newer one.
                    if (previewRequest != null && previewRequest == (PreviewRequest) payload) {
                        textureViewPreviewImpl.previewRequest = null;
                        textureViewPreviewImpl.surfaceFuture = null;
                    }

                    // The callback is released whether or not the request matched.
                    PreviewCallback previewCallback = textureViewPreviewImpl.callback;
                    if (previewCallback != null) {
                        previewCallback.release();
                        textureViewPreviewImpl.callback = null;
                        return;
                    } else {
                        return;
                    }
                case 5:
                    CaptureCoordinator captureCoordinator = (CaptureCoordinator) target;
                    CameraManagerBase cameraController = captureCoordinator.manager;
                    Objects.requireNonNull(cameraController);
                    ImageSaveResult saveResult = (ImageSaveResult) payload;
                    Objects.requireNonNull(saveResult);

                    CameraActivity cameraActivity = (CameraActivity) cameraController.activity;
                    // Clears the capture-in-progress flag before any result handling, so another
                    // capture can start even if later steps fail.
                    cameraActivity.isCapturing.set(false);
                    // Bit 2 of ApplicationInfo.flags is the debuggable flag, so the integrity
                    // check runs only on non-debuggable builds.
                    if ((cameraActivity.getApplicationInfo().flags & 2) == 0) {
                        ReportHelpers.enforceAppIntegrity(cameraActivity);
                        boolean debuggable = (cameraActivity.getApplicationInfo().flags & 2) != 0;
                    }

                    boolean success = cameraActivity.isCaptureSuccessful();
                    File file = (File) cameraController.photoFile;
                    // On success the photo is returned to the caller without a watermark; the
                    // labelling below runs only when isCaptureSuccessful() is false.
                    if (success) {
                        if (cameraActivity.useCoroutineResult) {
                            CoroutineUtils.launch(AppUtils.getLifecycleScope(cameraActivity), null, new CameraResultCoroutine(file, cameraActivity, null), 3);
                            return;
                        } else if (cameraActivity.returnGuideResult) {
                            Intent intent = new Intent().putExtra("result_photo_path", file.getAbsolutePath());
                            intent.putExtra("guide_vertical_x", cameraActivity.guideVerticalX);
                            intent.putExtra("guide_base_y", cameraActivity.guideBaseY);
                            GridSettings gridSettings = cameraActivity.getGridSettings();
                            if (gridSettings != null) {
                                intent.putExtra("grid_view_width", gridSettings.viewWidth);
                                intent.putExtra("grid_view_height", gridSettings.viewHeight);
                                intent.putExtra("grid_vertical_x_px", gridSettings.verticalXPx);
                                intent.putExtra("grid_horizontal_y_px", gridSettings.horizontalYPx);
                            }

                            // -1 is Activity.RESULT_OK.
                            cameraActivity.setResult(-1, intent);
                            cameraActivity.finish();
                            return;
                        } else if (cameraActivity.returnPhotoOnly) {
                            cameraActivity.setResult(-1, new Intent().putExtra("result_photo_path", file.getAbsolutePath()));
                            cameraActivity.finish();
                            return;
                        } else {
                            cameraActivity.setResult(-1, new Intent().putExtra("result_photo_path", file.getAbsolutePath()));
                            cameraActivity.finish();
                            return;
                        }
                    }

                    String label = cameraActivity.numberLabel;
                    // A blank label falls back to the numeric fallback value, so a label always
                    // exists before sanitising.
                    if (StringUtils.isBlank(label)) {
                        label = String.valueOf(cameraActivity.numberFallback);
                    }

                    ArrayList entries = WatermarkOptions.entries;
                    int parsedColor = WatermarkOptions.parseColor(cameraActivity.watermarkColor);
                    float parsedScale = WatermarkOptions.parseScale(cameraActivity.watermarkScale);
                    BackgroundStyle bgMode = cameraActivity.backgroundStyle;
                    Intrinsics.checkNotNullParameter(label, "numberLabel");

                    // Replace characters that are not allowed in file names
                    String trimmed = StringUtils.trim(label).toString();
                    Pattern invalidChars = Pattern.compile("[\\\\/:*?\"<>|]");
                    Intrinsics.checkNotNullExpressionValue(invalidChars, "compile(...)");
                    Intrinsics.checkNotNullParameter(trimmed, "input");

                    // Each of \ / : * ? " < > | becomes a dash, e.g. "A/12?" becomes "A-12-".
                    String safeLabel = invalidChars.matcher(trimmed).replaceAll("-");
                    Intrinsics.checkNotNullExpressionValue(safeLabel, "replaceAll(...)");
                    // Only an empty result, for example from an all-whitespace label, falls back
                    // to the default text.
                    if (safeLabel.length() == 0) {
                        safeLabel = "tree";
                    }

                    WatermarkPosition position = cameraActivity.position;
                    int boxColor = cameraActivity.boxColor;
                    Intrinsics.checkNotNullParameter(position, "position");
                    Intrinsics.checkNotNullParameter(bgMode, "bgMode");

                    // Orientation 1 means upright; it stays 1 when the EXIF data cannot be read.
                    int orientation = 1;
                    try {
                        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                        orientation = exifInterface.getAttributeInt("Orientation", 1);
                    } catch (Exception e) {
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the dimensions, without allocating pixels, so
                    // the sample size can be chosen before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    Bitmap decoded = null;
                    // A non-positive size means the file could not be read as an image; decoded
                    // stays null and the labelling is skipped, leaving the file unchanged.
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                        int width = options.outWidth;
                        int height = options.outHeight;
                        int sampleSize = 1;
                        // Keep each side of the decoded bitmap at most 4096 px
                        while (width / sampleSize > 4096 || height / sampleSize > 4096) {
                            // The sample size doubles until both sides fit. For example, 6000x4000
                            // gives 3000x2000 at size 2, so one step is enough.
                            sampleSize *= 2;
                        }

                        sampledOptions.inSampleSize = sampleSize;
                        try {
                            decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), sampledOptions);
                        } catch (OutOfMemoryError oom) {
                            // On OutOfMemoryError the decode is retried once at double the sample
                            // size. Any failure of the retry becomes a FailureResult and then
                            // null, so the photo is left unlabelled rather than crashing.
                            BitmapFactory.Options retryOptions = new BitmapFactory.Options();
                            retryOptions.inSampleSize = sampledOptions.inSampleSize * 2;
                            Object retryResult;
                            try {
                                retryResult = BitmapFactory.decodeFile(file.getAbsolutePath(), retryOptions);
                            } catch (Throwable th) {
                                retryResult = CoroutineUtils.createFailure(th);
                            }
                            decoded = (Bitmap) (retryResult instanceof FailureResult ? null : retryResult);
                        }
                    }

                    if (decoded != null) {
                        Matrix matrix = new Matrix();
                        Bitmap rotated;
                        // Follows the EXIF orientation values 2 to 8. For 5 and 7, postScale
                        // applies the mirror after the rotation, which is what turns them into the
                        // transposed orientations.
                        switch (orientation) {
                            // Case 2 mirrors horizontally and case 4 vertically. Each case builds
                            // a new bitmap with the matrix applied, filtered by the true flag.
                            case 2:
                                matrix.preScale(-1.0f, 1.0f);

                                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                                Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
                                break;
                            case 3:
                                matrix.postRotate(180.0f);

                                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                                Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
                                break;
                            case 4:
                                matrix.preScale(1.0f, -1.0f);

                                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                                Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
                                break;
                            case 5:
                                matrix.postRotate(90.0f);
                                matrix.postScale(-1.0f, 1.0f);

                                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                                Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
                                break;
                            case 6:
                                matrix.postRotate(90.0f);

                                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                                Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
                                break;
                            case 7:
                                matrix.postRotate(270.0f);
                                matrix.postScale(-1.0f, 1.0f);

                                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                                Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
                                break;
                            case 8:
                                matrix.postRotate(270.0f);

                                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                                Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
                                break;
                            // Orientation 1 and unknown values keep the decoded bitmap as it is.
                            default:
                                rotated = decoded;
                                break;
                        }
                        // The source is recycled only when createBitmap returned a different
                        // object, so the bitmap still in use is never freed.
                        if (rotated != decoded) {
                            decoded.recycle();
                        }
                        // Canvas needs a mutable bitmap, so an immutable result is copied to
                        // ARGB_8888 and the original freed.
                        if (!rotated.isMutable()) {
                            Bitmap mutableCopy = rotated.copy(Bitmap.Config.ARGB_8888, true);
                            rotated.recycle();
                            rotated = mutableCopy;
                        }

                        // Draw the label onto the photo
                        Canvas canvas = new Canvas(rotated);
                        Paint textPaint = new Paint(1);
                        textPaint.setColor(parsedColor);
                        // Text height is 8% of the bitmap width times the user scale, with a floor
                        // of 36 px. For example, width 3000 at scale 1 gives 240 px, while width
                        // 400 gives 32, raised to 36.
                        textPaint.setTextSize(StdlibHelpers.coerceAtLeast(rotated.getWidth() * 0.08f * parsedScale, 36.0f));
                        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        if (bgMode == BackgroundStyle.NONE) {
                            // The drop shadow (opaque black, radius 4, offset 2,2) is used only
                            // when no background is drawn, to keep the text readable over the
                            // photo.
                            textPaint.setShadowLayer(4.0f, 2.0f, 2.0f, -16777216);
                        }
                        // The margin scales with the width at 16 px per 1080, e.g. 3000 px wide
                        // gives about 44.4 px.
                        float margin = rotated.getWidth() * 16.0f / 1080.0f;
                        float textWidth = textPaint.measureText(safeLabel);
                        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                        // Ordinals 0 to 4 place the text top-left, top-right, centred, bottom-left
                        // and bottom-right. Any other ordinal throws.
                        int ordinal = position.ordinal();
                        ValuePair origin;
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal != 4) {
                                            throw new NoMatchingBranchException();
                                        }
                                        // The baseline is raised by the descent so descenders stay
                                        // inside the bottom margin.
                                        origin = new ValuePair(rotated.getWidth() - margin - textWidth,
                                                rotated.getHeight() - margin - fontMetrics.descent);
                                    } else {
                                        origin = new ValuePair(margin, rotated.getHeight() - margin - fontMetrics.descent);
                                    }
                                } else {
                                    // The centred baseline is offset by half of ascent plus
                                    // descent, so the glyph box, not the baseline, sits at the
                                    // vertical centre.
                                    origin = new ValuePair((rotated.getWidth() - textWidth) / 2.0f,
                                            rotated.getHeight() / 2.0f
                                            - (fontMetrics.ascent + fontMetrics.descent) / 2.0f);
                                }
                            } else {
                                // The font ascent is negative, so margin minus ascent puts the top
                                // of the glyphs at the margin while y stays the baseline.
                                origin = new ValuePair(rotated.getWidth() - margin - textWidth, margin - fontMetrics.ascent);
                            }
                        } else {
                            origin = new ValuePair(margin, margin - fontMetrics.ascent);
                        }
                        float textX = ((Number) origin.first).floatValue();
                        float textY = ((Number) origin.second).floatValue();
                        if (bgMode == BackgroundStyle.TEXT_BOX) {
                            Paint boxPaint = new Paint(1);
                            boxPaint.setColor(boxColor);
                            boxPaint.setStyle(Paint.Style.FILL);
                            // The box spans the text from ascent to descent, padded by 12 px on
                            // every side, with 8 px corner radius, and is drawn before the text so
                            // the text lies on top.
                            canvas.drawRoundRect(new RectF(textX - 12.0f,
                                    fontMetrics.ascent + textY - 12.0f, textWidth + textX + 12.0f,
                                    fontMetrics.descent + textY + 12.0f), 8.0f, 8.0f, boxPaint);
                        }
                        canvas.drawText(safeLabel, textX, textY, textPaint);
                        // The labelled image overwrites the original photo file in place.
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            // Re-encoded as JPEG at quality 88.
                            rotated.compress(Bitmap.CompressFormat.JPEG, 88, stream);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                StdlibHelpers.closeFinally(stream, th);
                            }
                        }
                        StdlibHelpers.closeFinally(stream, null);
                        // Freed once written, since the pixels are no longer needed in memory.
                        rotated.recycle();
                        // The pixels are already rotated, so reset the EXIF orientation
                        try {
                            // Any failure while rewriting EXIF is ignored; the image itself is
                            // already saved.
                            ExifInterface savedExif = new ExifInterface(file.getAbsolutePath());
                            savedExif.setAttribute("Orientation", "1");
                            savedExif.saveAttributes();
                        } catch (Exception e) {
                        }
                    }

                    // Both paths dismiss any review dialog, clear the pending photo and thumbnail,
                    // and report the file. Batch mode always updates lastPhotoFile, while the
                    // other path updates it only when keepPreviousPhoto is false.
                    if (cameraActivity.batchMode) {
                        cameraActivity.lastPhotoFile = file;
                        ReviewDialog reviewDialog = cameraActivity.reviewDialog;
                        if (reviewDialog != null) {
                            reviewDialog.dismiss();
                        }
                        cameraActivity.pendingPhoto = null;
                        cameraActivity.pendingThumbnail = null;
                        cameraActivity.reviewShowing = false;
                        cameraActivity.onPhotoSaved(file);
                    } else {
                        if (!cameraActivity.keepPreviousPhoto) {
                            cameraActivity.lastPhotoFile = file;
                        }
                        ReviewDialog reviewDialog = cameraActivity.reviewDialog;
                        if (reviewDialog != null) {
                            reviewDialog.dismiss();
                        }
                        cameraActivity.pendingPhoto = null;
                        cameraActivity.pendingThumbnail = null;
                        cameraActivity.reviewShowing = false;
                        cameraActivity.onPhotoSaved(file);
                    }
                    return;
                case 4: {
                    ((CaptureQueue) target).pendingCaptures.remove((PendingCapture) payload);
                    return;
                }
                case 3: {
                    EventSource source = (EventSource) target;
                    ((EventConsumer) ((AtomicReference) payload).get()).accept(new SourceEvent(source));
                    return;
                }
                case 2:
                    ((TypefaceReceiver) target).applyTypeface((Typeface) payload);
                    return;
                case 0: {
                    PendingCapture pendingCapture = ((CaptureCallbackAdapter) target).pendingCapture;
                    // This branch must run on the main thread, as the pending capture is accessed
                    // there.
                    CoroutineUtils.checkMainThread();
                    // An aborted capture drops its final result silently.
                    if (!pendingCapture.aborted) {
                        // The image-captured future must already be done; a final result arriving
                        // first fails this state check.
                        Checks.checkState("onImageCaptured() must be called before onFinalResult()", pendingCapture.captureCompleter.future.isDone());
                        pendingCapture.markComplete();
                        CapturedImage image = (CapturedImage) payload;
                        CoroutineUtils.checkMainThread();
                        CaptureCoordinator request = pendingCapture.request;
                        // Delivery is handed to the request's executor rather than run on the main
                        // thread.
                        ResultDeliveryTask deliveryTask = new ResultDeliveryTask(request, image, 0);
                        request.executor.execute(deliveryTask);
                    }
                    return;
                }
                default:
                    // Kind 1 also lands here, since no case handles it.
                    CodeGenUtil.b((BufferedReader) target, (StringBuilder) payload);
                    return;
            }
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, passes out of run() unchanged and unwrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to the type variable T lets a checked throwable be thrown from a method
     * that does not declare it. The method never returns normally; its return type only lets
     * callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
