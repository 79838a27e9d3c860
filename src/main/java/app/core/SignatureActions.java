/*
 * Handles clicks on the signature drawing screen, with one listener per button whose action code
 * picks the behavior. Undo and clear edit the stroke list of the activity's drawing view and keep
 * the undo button's enabled state in step. Save renders the strokes to a transparent PNG, stores
 * it under the entered or default name, reports the result by toast and returns RESULT_OK. Every
 * branch except close needs the activity's binding set and otherwise fails with an
 * uninitialized-property error.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportSignatureDrawActivity;
import com.zalvorio.cam.databinding.ActivityReportSignatureDrawBinding;
import com.zalvorio.cam.report.SignatureDrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class SignatureActions implements View.OnClickListener {
    /**
     * Chosen once for each button when its listener is created.
     */
    public final int action;
    public final ReportSignatureDrawActivity activity;

    public SignatureActions(ReportSignatureDrawActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    // Actions: 0 undoes the last stroke, 1 clears the canvas, 2 closes, anything else saves.
    @Override
    public final void onClick(View v) {
        int i = this.action;
        ReportSignatureDrawActivity activity = this.activity;
        switch (i) {
            case 0:
                ActivityReportSignatureDrawBinding activityReportSignatureDrawBinding = activity.binding;
                if (activityReportSignatureDrawBinding != null) {
                    SignatureDrawView view = activityReportSignatureDrawBinding.signatureDrawCanvas;
                    // An empty stroke list skips the removal but still refreshes the undo button
                    // below.
                    if (!view.strokes.isEmpty()) {
                        view.strokes.remove(ArrayUtils.lastIndex(view.strokes));
                        // invalidate schedules a redraw, so the removed stroke disappears from the
                        // screen.
                        view.invalidate();
                    }
                    ActivityReportSignatureDrawBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // After the removal, the button follows the view's own getCanUndo answer.
                    boolean canUndo = binding.signatureDrawCanvas.getCanUndo();
                    binding.signatureDrawUndoButton.setEnabled(canUndo);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 1:
                ActivityReportSignatureDrawBinding activityReportSignatureDrawBinding2 = activity.binding;
                if (activityReportSignatureDrawBinding2 != null) {
                    SignatureDrawView view2 = activityReportSignatureDrawBinding2.signatureDrawCanvas;
                    view2.strokes.clear();
                    // The in-progress path and paint are dropped too, so a stroke being drawn does
                    // not survive the clear.
                    view2.currentPath = null;
                    view2.currentPaint = null;
                    view2.invalidate();
                    ActivityReportSignatureDrawBinding binding2 = activity.binding;
                    if (binding2 != null) {
                        // With every stroke gone there is nothing to undo, so the button is
                        // disabled directly.
                        binding2.signatureDrawUndoButton.setEnabled(false);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 2:
                activity.finish();
                return;
            default:
                ActivityReportSignatureDrawBinding activityReportSignatureDrawBinding3 = activity.binding;
                if (activityReportSignatureDrawBinding3 != null) {
                    // An empty canvas is rejected with a toast before any bitmap or file work, and
                    // the screen stays open.
                    if (activityReportSignatureDrawBinding3.signatureDrawCanvas.strokes.isEmpty()) {
                        Toast.makeText(activity, R.string.report_signature_draw_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ActivityReportSignatureDrawBinding activityReportSignatureDrawBinding4 = activity.binding;
                    if (activityReportSignatureDrawBinding4 != null) {
                        Editable text = activityReportSignatureDrawBinding4.signatureDrawNameInput.getText();
                        String name = null;
                        // The text is trimmed, null text becomes an empty string, and a blank
                        // result falls back to the default name resource. For example, "   " gives
                        // the default name and "  Lab A " gives "Lab A".
                        String textString = text != null ? text.toString() : null;
                        if (textString != null) {
                            name = StringUtils.trim(textString).toString();
                        }
                        if (name == null) {
                            name = "";
                        }
                        if (StringUtils.isBlank(name)) {
                            name = activity.getString(R.string.report_signature_draw_default_name);
                            Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                        }
                        ActivityReportSignatureDrawBinding activityReportSignatureDrawBinding5 = activity.binding;
                        if (activityReportSignatureDrawBinding5 != null) {
                            SignatureDrawView signatureDrawView = activityReportSignatureDrawBinding5.signatureDrawCanvas;

                            // Bitmap.createBitmap rejects a zero width or height, so a view not
                            // yet laid out still yields a 1 by 1 bitmap.
                            int width = signatureDrawView.getWidth();
                            if (width < 1) {
                                width = 1;
                            }
                            int height = signatureDrawView.getHeight();
                            if (height < 1) {
                                height = 1;
                            }
                            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
                            Canvas canvas = new Canvas(createBitmap);
                            // The transparent fill keeps every undrawn pixel fully transparent in
                            // the saved PNG.
                            canvas.drawColor(Color.TRANSPARENT);

                            // Strokes are drawn in list order, so later strokes paint over earlier
                            // ones.
                            for (Stroke item : signatureDrawView.strokes) {
                                canvas.drawPath(item.path, item.paint);
                            }
                            // A second bitmap of the same size receives the filtered copy, and the
                            // first is recycled once copying ends.
                            Bitmap createBitmap2 = Bitmap.createBitmap(createBitmap.getWidth(), createBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Intrinsics.checkNotNullExpressionValue(createBitmap2, "createBitmap(...)");
                            // Nearly transparent pixels are cleared completely.
                            int height2 = createBitmap.getHeight();
                            for (int y = 0; y < height2; y++) {
                                int width2 = createBitmap.getWidth();
                                for (int x = 0; x < width2; x++) {
                                    int pixel = createBitmap.getPixel(x, y);
                                    // Alpha runs from 0 to 255. For example, an edge pixel with
                                    // alpha 5 becomes 0, fully transparent, while one with alpha 7
                                    // keeps its color and alpha.
                                    if (Color.alpha(pixel) <= 6) {
                                        pixel = 0;
                                    }
                                    createBitmap2.setPixel(x, y, pixel);
                                }
                            }
                            createBitmap.recycle();

                            try {
                                try {
                                    File file;
                                    FileOutputStream fos;
                                    // If choosing the file, saving the record or a rethrown
                                    // compress failure raises an Exception, the outer catch shows
                                    // the failure toast instead.
                                    file = SignatureStore.createSignatureFile(activity, name);
                                    try {
                                        fos = new FileOutputStream(file);
                                    } catch (Exception e) {
                                        Toast.makeText(activity, R.string.report_export_failed, Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    try {
                                        // PNG is lossless, so the quality value 100 is ignored and
                                        // the alpha channel is kept.
                                        createBitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    } catch (Throwable t) {
                                        try {
                                            throw t;
                                        } catch (Throwable th) {
                                            // On a compress failure the stream is closed with the
                                            // original throwable attached, and then the throwable
                                            // is rethrown.
                                            MathUtils.closeFinally(fos, t);
                                            throw th;
                                        }
                                    }

                                    // The stream is closed only after compress has finished, so
                                    // the file is complete before its path is recorded.
                                    MathUtils.closeFinally(fos, null);

                                    String absolutePath = file.getAbsolutePath();
                                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                                    // The stored record pairs the resolved name with the absolute
                                    // path of the written PNG.
                                    SignatureStore.saveSignature(activity, new LoadedImage(name, absolutePath));

                                    Toast.makeText(activity, R.string.report_export_saved, Toast.LENGTH_SHORT).show();
                                    // -1 is Activity.RESULT_OK, telling the caller a signature was
                                    // saved before the screen closes.
                                    activity.setResult(-1);
                                    activity.finish();
                                } catch (Exception e) {
                                    Toast.makeText(activity, R.string.report_export_failed, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } finally {
                                // Runs on every exit from the save (success, failure or early
                                // return), so the filtered bitmap is always released.
                                createBitmap2.recycle();
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
        }
    }
}
