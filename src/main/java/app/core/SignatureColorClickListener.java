package app.core;

import android.view.View;

import com.zalvorio.cam.ReportSignatureDrawActivity;

/** A colour swatch of the signature screen: picks its colour for the next strokes. */
public final class SignatureColorClickListener implements View.OnClickListener {
    public final ReportSignatureDrawActivity activity;
    public final int color;
    public final int index;

    public SignatureColorClickListener(ReportSignatureDrawActivity activity, int color, int index) {
        this.activity = activity;
        this.color = color;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        activity.binding.signatureDrawCanvas.strokeColor = color;
        activity.highlightSelectedColor(index);
    }
}
