/*
 * Binds the item_spinner_on_dark layout, whose root is a single TextView. Both inflate overloads
 * end in bind, which null-checks that root and casts it.
 */
package com.zalvorio.cam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

@SuppressWarnings("ALL")
public final class ItemSpinnerOnDarkBinding {
    @NonNull
    private final TextView rootView;

    private ItemSpinnerOnDarkBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpinnerOnDarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpinnerOnDarkBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching happens on the next line, so
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_spinner_on_dark, parent, false);
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    @NonNull
    public static ItemSpinnerOnDarkBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other view type fails here with ClassCastException.
        TextView textView = (TextView) rootView;
        return new ItemSpinnerOnDarkBinding(textView);
    }
}
