/*
 * Lets the user draw a signature and pick its stroke colour from a row of round swatches. onCreate
 * builds the swatches, each with a listener that carries its colour and position, and then marks
 * the first one as selected. highlightSelectedColor redraws every swatch's ring so that only the
 * chosen position stands out. The undo, clear, cancel and save buttons share one listener class,
 * told apart by an integer from 0 to 3.
 */
package com.zalvorio.cam;

import app.core.SignatureActions;
import app.core.SignatureColorClickListener;
import shared.AppHelpers;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.databinding.ActivityReportSignatureDrawBinding;
import com.zalvorio.cam.report.SignatureDrawView;

public final class ReportSignatureDrawActivity extends AppCompatActivity {

    public ActivityReportSignatureDrawBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReportSignatureDrawBinding inflate = ActivityReportSignatureDrawBinding.inflate(getLayoutInflater());
        binding = inflate;
        setContentView(inflate.getRoot());
        AppHelpers.applyEdgeToEdge(this);
        AppHelpers.applyInsetsPadding(this.binding.signatureDrawTitle, false, false, getResources().getDimensionPixelSize(R.dimen.padding_screen), 0, 954);
        // The unit 1 is TypedValue.COMPLEX_UNIT_DIP, so each swatch is 36 dp square with an 8 dp
        // gap; at density 2.0 that is 72 px and 16 px.
        int swatchSize = (int) TypedValue.applyDimension(1, 36.0f, getResources().getDisplayMetrics());
        int swatchMargin = (int) TypedValue.applyDimension(1, 8.0f, getResources().getDisplayMetrics());
        int[] colors = SignatureDrawView.STROKE_COLORS;
        // one swatch for each of the six palette colours
        int length = 6;
        // index always equals i here. It is the position handed to the listener, which
        // highlightSelectedColor later matches.
        int index = 0;
        for (int i = 0; i < length; i++) {
            int color = colors[i];
            View swatchView = new View(this);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(swatchSize, swatchSize);
            marginLayoutParams.setMarginEnd(swatchMargin);
            swatchView.setLayoutParams(marginLayoutParams);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Shape 1 is GradientDrawable.OVAL, which gives a round swatch.
            gradientDrawable.setShape(1);
            gradientDrawable.setColor(color);
            gradientDrawable.setStroke((int) (2 * swatchView.getResources().getDisplayMetrics().density), getColor(R.color.accent));
            swatchView.setBackground(gradientDrawable);
            swatchView.setOnClickListener(new SignatureColorClickListener(this, color, index));
            this.binding.signatureColorRow.addView(swatchView);
            index++;
        }
        // Replaces the 2 dp rings set in the loop: swatch 0 gets the selected ring and the others
        // a 1 dp ring.
        highlightSelectedColor(0);
        this.binding.signatureDrawUndoButton.setOnClickListener(new SignatureActions(this, 0));
        this.binding.signatureDrawClearButton.setOnClickListener(new SignatureActions(this, 1));
        this.binding.signatureDrawCancelButton.setOnClickListener(new SignatureActions(this, 2));
        this.binding.signatureDrawSaveButton.setOnClickListener(new SignatureActions(this, 3));
    }

    /**
     * Works on whatever children the colour row holds and skips any whose background is not a
     * GradientDrawable. The matching index gets a 3 dp white ring and every other swatch a 1 dp
     * accent ring. The cast truncates, so at density 1.5 these are 4 px and 1 px. An index outside
     * the row leaves every swatch unselected.
     */
    public final void highlightSelectedColor(int selectedIndex) {
        int childCount = this.binding.signatureColorRow.getChildCount();
        for (int index = 0; index < childCount; index++) {
            Drawable background = this.binding.signatureColorRow.getChildAt(index).getBackground();
            GradientDrawable gradientDrawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
            if (gradientDrawable != null) {
                gradientDrawable.setStroke((int) ((index == selectedIndex ? 3 : 1) * getResources().getDisplayMetrics().density), getColor(index == selectedIndex ? R.color.white : R.color.accent));
            }
        }
    }

}
