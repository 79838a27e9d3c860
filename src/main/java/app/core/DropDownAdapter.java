/*
 * ArrayAdapter whose behaviour depends on which constructor built it, recorded in mode. Mode 0
 * (array items) reports each position as a stable item id. Mode 1 (list items with caller layouts)
 * applies the shared dropdown text style to both the closed view and the dropdown rows. Mode 2
 * (fixed dark spinner layout) inflates its own dropdown rows and recolours the closed view for a
 * dark background.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvorio.cam.R;

import java.util.AbstractList;
import java.util.List;

public final class DropDownAdapter extends ArrayAdapter {
    /**
     * Set only by the constructors: 0 for array items, 1 for caller-laid-out list items, 2 for the
     * dark spinner; every switch below branches on it.
     */
    public final int mode;

    public DropDownAdapter(Context context, int i, int i2, Object[] objArr) {
        super(context, i, i2, objArr);
        this.mode = 0;
    }

    /**
     * Uses the dark spinner layout with text1 as the text view, so the caller passes only the
     * items.
     */
    public DropDownAdapter(Context context, AbstractList abstractList) {
        super(context, R.layout.item_spinner_on_dark, android.R.id.text1, abstractList);
        this.mode = 2;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(abstractList, "items");
    }

    public DropDownAdapter(Context context, int i, int i2, List list) {
        super(context, i, i2, list);
        this.mode = 1;
    }

    @Override
    public long getItemId(int position) {
        // In mode 0 the position is the id, so ids stay the same while the array is unchanged; the
        // other modes use ArrayAdapter's default.
        switch (this.mode) {
            case 0:
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public boolean hasStableIds() {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return super.hasStableIds();
        }
    }

    /**
     * Looks up text1 and skips styling when the row has no such view, so rows with other layouts
     * pass through unchanged.
     */
    public static void applyDropDownStyle(View view) {
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColorStateList(textView.getContext(), R.color.dropdown_item_text));
            textView.setBackgroundResource(R.drawable.dropdown_item_background);
            textView.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 1:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View dropDownView = super.getDropDownView(position, convertView, parent);
                Intrinsics.checkNotNullExpressionValue(dropDownView, "getDropDownView(...)");
                applyDropDownStyle(dropDownView);
                return dropDownView;
            // Mode 2 inflates its own row layout instead of the adapter's resource, reusing
            // convertView when the list offers one.
            case 2:
                Intrinsics.checkNotNullParameter(parent, "parent");
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dropdown_georgian, parent, false);
                }
                TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
                if (textView != null) {
                    // getItem is cast to CharSequence, so mode 2 items must be text.
                    textView.setText((CharSequence) getItem(position));
                }
                return convertView;
            default:
                return super.getDropDownView(position, convertView, parent);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (this.mode) {
            case 1:
                Intrinsics.checkNotNullParameter(parent, "parent");
                view = super.getView(position, convertView, parent);
                Intrinsics.checkNotNullExpressionValue(view, "getView(...)");
                applyDropDownStyle(view);
                return view;
            // The closed spinner view keeps the base layout but gets light text on a transparent
            // background so it reads on the dark bar.
            case 2:
                Intrinsics.checkNotNullParameter(parent, "parent");
                view = super.getView(position, convertView, parent);
                Intrinsics.checkNotNullExpressionValue(view, "getView(...)");
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                if (textView != null) {
                    textView.setTextColor(textView.getContext().getColor(R.color.text_on_dark));
                    textView.setBackgroundResource(android.R.color.transparent);
                }
                return view;
            default:
                return super.getView(position, convertView, parent);
        }
    }
}
