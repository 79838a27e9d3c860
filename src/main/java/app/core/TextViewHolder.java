/*
 * RecyclerView holder whose whole item view is a TextView; the constructor's cast throws
 * ClassCastException for any other view.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final TextView textView;

    public TextViewHolder(View view) {
        super(view);
        this.textView = (TextView) view;
    }
}
