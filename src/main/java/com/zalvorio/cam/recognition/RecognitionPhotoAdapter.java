/*
 * Shows the photos chosen for recognition as a RecyclerView list, one row per RecognitionImage
 * with its organ label, a fixed hint and a thumbnail. The adapter keeps the caller's list
 * reference rather than a copy. Tapping a row or its remove button reports the row's current
 * position back through onChangeOrgan or onRemove, so the owner can change its list.
 */
package com.zalvorio.cam.recognition;

import app.core.UnaryFunction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.zalvorio.cam.databinding.ItemRecognitionPhotoBinding;

import java.util.List;

public final class RecognitionPhotoAdapter extends RecyclerView.Adapter<RecognitionPhotoAdapter.Holder> {
    private final List<RecognitionImage> items;
    private final UnaryFunction onRemove;
    private final UnaryFunction onChangeOrgan;

    public static final class Holder extends RecyclerView.ViewHolder {
        
        private final ItemRecognitionPhotoBinding binding;

         public Holder( ItemRecognitionPhotoBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }

         public ItemRecognitionPhotoBinding getBinding() {
            return this.binding;
        }
    }

    public  RecognitionPhotoAdapter(List<RecognitionImage> items,UnaryFunction onRemove,UnaryFunction onChangeOrgan) {
        super();
        this.items = items;
        this.onRemove = onRemove;
        this.onChangeOrgan = onChangeOrgan;
    }

    @Override
    public void onBindViewHolder( Holder holder,  int position) {
        RecognitionImage item = (RecognitionImage) this.items.get(position);
        holder.getBinding().organLabel.setText(item.getOrgan().getGeorgianLabel());
        holder.getBinding().pathHint.setText(holder.itemView.getContext().getString(R.string.recognition_organ_change));
        // The thumbnail is decoded from the full file on every bind; when decoding returns null
        // the ImageView is cleared, so a reused holder does not keep the image it showed before.
        Bitmap thumb = BitmapFactory.decodeFile(item.getFilePath());
        if (thumb != null) {
            holder.getBinding().thumbnail.setImageBitmap(thumb);
        } else {
            holder.getBinding().thumbnail.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after earlier rows are removed; -1 means the holder no longer has a
                // position, for example during its own removal, and the click is then ignored.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition != -1) {
                    onChangeOrgan.invoke(Integer.valueOf(adapterPosition));
                }
            }
        });
        holder.getBinding().removeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Uses the same position lookup as the row click; the callback receives an Integer
                // index into items.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition != -1) {
                    onRemove.invoke(Integer.valueOf(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public Holder onCreateViewHolder( ViewGroup parent,  int viewType) {
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        ItemRecognitionPhotoBinding binding = ItemRecognitionPhotoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new Holder(binding);
    }
}
