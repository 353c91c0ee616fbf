/*
 * ItemTouchHelper callback that turns a finished swipe into a call to OnSwipeListener with the
 * row's adapter position; onMove always returns false, so a drag never moves a row.
 */
package direct.messages.easy.utils;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-only ItemTouchHelper callback: nothing is dragged, and a swiped row is handed to the
 * listener with its adapter position.
 */
public class DeletionSwipeHelper extends ItemTouchHelper.SimpleCallback {
    private final OnSwipeListener listener;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags passed straight to
     * SimpleCallback; context is not kept.
     */
    public DeletionSwipeHelper(int dragDirs, int swipeDirs, Context context, OnSwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row's data changed since
        // the last layout, so a listener indexing its list with it should check for that.
        listener.onSwiped(viewHolder, viewHolder.getAdapterPosition());
    }

    public interface OnSwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int position);
    }
}
