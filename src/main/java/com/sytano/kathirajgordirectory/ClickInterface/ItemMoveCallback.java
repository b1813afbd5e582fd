/*
 * Drives drag reordering for UsserProfileImageListAdapter: ItemTouchHelper asks for the allowed
 * directions, then reports each step of a drag to onMove, which hands both positions to the
 * adapter's onRowMoved.
 */
package com.sytano.kathirajgordirectory.ClickInterface;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sytano.kathirajgordirectory.adapters.UsserProfileImageListAdapter;

/**
 * Lets the user drag the items of the photo list into a new order; the adapter's list follows.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final UsserProfileImageListAdapter adapter;

    public ItemMoveCallback(UsserProfileImageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press never starts a drag; one begins only when startDrag is called on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // All four drag directions suit a grid, and the swipe flags are 0, so onSwiped is never
        // called.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
