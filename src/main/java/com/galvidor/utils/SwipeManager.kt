/*
 * An ItemTouchHelper callback that lets items of the scheduled grid be dragged in all four
 * directions and never swiped. ItemTouchHelper calls onMove each time the held item passes
 * another, and the call is forwarded to onRowMoved. onSelectedChanged reports the pick-up through
 * onRowSelected, and clearView reports the drop through onRowClear, in both cases only for
 * ScheduleTabFragment's MyViewHolder.
 */
package com.galvidor.utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galvidor.fragments.ScheduleTabFragment

/**
 * Drag to reorder the scheduled grid: a long press picks a photo up, each step over another one
 * moves it, and the drop is reported once. Swiping does nothing.
 */
class SwipeManager(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    interface ItemTouchHelperAdapter {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: ScheduleTabFragment.YourListImagesAdapter.MyViewHolder)
        fun onRowClear(myViewHolder: ScheduleTabFragment.YourListImagesAdapter.MyViewHolder)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The swipe flags are 0, so swiping is disabled and onSwiped is never reached.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        // Called once per step. Dragging from 0 to 2 gives onRowMoved(0, 1) and then (1, 2), so
        // the adapter must move its data on each call. Returning true tells ItemTouchHelper the
        // move took effect.
        adapter.onRowMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // When a drag ends, this also runs with ACTION_STATE_IDLE and a null holder. The check
        // keeps that call out and leaves the end of the drag to clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is ScheduleTabFragment.YourListImagesAdapter.MyViewHolder) {
            adapter.onRowSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // clearView runs once the item has settled after a drop or a cancelled drag.
        if (viewHolder is ScheduleTabFragment.YourListImagesAdapter.MyViewHolder) {
            adapter.onRowClear(viewHolder)
        }
    }
}
