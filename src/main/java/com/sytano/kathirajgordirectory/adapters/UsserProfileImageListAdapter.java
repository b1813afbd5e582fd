/*
 * Drives a RecyclerView of photos backed by a JSON list it shares with its owner. Each row loads
 * the item's "path" URL with Picasso. Taps on the delete text go to deleteListener with the row's
 * current position, and touching the photo asks dragListener to start a drag. onRowMoved reorders
 * the shared list to match a drag and reports the move to the view. The adapter has no removal
 * method, so deleting is left to the listener.
 */
package com.sytano.kathirajgordirectory.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sytano.kathirajgordirectory.ClickInterface.ItemClickListener;
import com.sytano.kathirajgordirectory.ClickInterface.StartDragListener;
import com.sytano.kathirajgordirectory.R;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The bio data's photos in a row: each shows its "path" picture, a delete control, and starts a
 * drag when touched so the photos can be put in order.
 */
public class UsserProfileImageListAdapter extends RecyclerView.Adapter<UsserProfileImageListAdapter.ViewHolder> {
    private final Context context;
    private final List<JSONObject> photos;
    private final ItemClickListener deleteListener;
    private final StartDragListener dragListener;

    public UsserProfileImageListAdapter(Context context, List<JSONObject> photos, ItemClickListener deleteListener,
                                        StartDragListener dragListener) {
        this.context = context;
        // The list is held by reference, so changes made by the owner and by onRowMoved are
        // visible to both sides.
        this.photos = photos;
        this.deleteListener = deleteListener;
        this.dragListener = dragListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_usser_profile_image, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Picasso.with(context).load(photos.get(position).optString("path")).error(R.drawable.error_pic)
                .placeholder(R.drawable.progress_animation).into(holder.imgPhoto);
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than using the bound position,
                // so the index stays correct after moves. It can be NO_POSITION (-1) while the row
                // is being removed.
                deleteListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.imgPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragListener.requestDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the view's other handling of it
                // still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Adjacent swaps shift every item between the two indexes by one, which keeps the others in
     * order. Example: [A,B,C,D] moved from 0 to 2 swaps 0-1 then 1-2, giving [B,C,A,D].
     */
    public void onRowMoved(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgPhoto;
        final TextView txtDelete;

        ViewHolder(View view) {
            super(view);
            imgPhoto = view.findViewById(R.id.imgPhoto);
            txtDelete = view.findViewById(R.id.txtDelete);
        }
    }
}
