/*
 * Shows loan steps as a vertical timeline in a RecyclerView, one TimelineModel per row.
 * getItemViewType asks TimelineView for each row's line type from its position and the item count.
 * onCreateViewHolder hands that type to the holder, so its line is drawn to match.
 * onBindViewHolder picks the marker from the step's LoanStatus and sets the text, and row taps
 * reach the optional listener through ActionClickListener kind 0.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelsatix.models.TimelineModel
import com.pelsatix.models.enums.LoanStatus
import com.github.vipulasri.timelineview.TimelineView
import app.binding.ItemTimelineBinding

class LoanTimelineAdapter(
    var context: Context,
    var timelineAdapterArrayList: ArrayList<TimelineModel>,
) : RecyclerView.Adapter<LoanTimelineAdapter.TimelineViewHolder>() {
    /**
     * Optional; while it is null, row taps are ignored.
     */
    var listener: OnTimelineItemClickListener? = null

    override fun getItemViewType(position: Int): Int {
        // The type depends on both position and count, so first, middle, last and single rows can
        // draw their lines differently.
        return TimelineView.getTimeLineViewType(position, this.itemCount)
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        val timelineModel = timelineAdapterArrayList[holder.adapterPosition]
        // Completed steps use markerId, while in-progress and failed steps use grayMarkerId; any
        // other status leaves the marker unchanged.
        when (timelineModel.loanStatus) {
            LoanStatus.COMPLETED -> holder.binding.timeline.setMarker(
                ContextCompat.getDrawable(context, timelineModel.markerId))

            LoanStatus.IN_PROGRESS -> holder.binding.timeline.setMarker(
                ContextCompat.getDrawable(context, timelineModel.grayMarkerId))

            LoanStatus.FAILED -> holder.binding.timeline.setMarker(ContextCompat.getDrawable(context, timelineModel.grayMarkerId))
            else -> {}
        }

        holder.binding.text.text = timelineModel.message

        // A new listener is set on each bind. It holds the adapter and holder, not a position, so
        // a tap reports where the row is at that moment.
        holder.binding.root.setOnClickListener(
            ActionClickListener(
                this,
                holder,
                0
            )
        )
    }

    interface OnTimelineItemClickListener {
        fun onItemClick(position: Int, timelineModel: TimelineModel?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        val binding = ItemTimelineBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TimelineViewHolder(binding, viewType)
    }

    override fun getItemCount(): Int {
        return timelineAdapterArrayList.size
    }

    inner class TimelineViewHolder(var binding: ItemTimelineBinding, viewType: Int) : RecyclerView.ViewHolder(
        binding.root
    ) {
        init {
            // initLine runs once per holder, so a holder keeps the line type it was created with;
            // RecyclerView reuses it only for rows of the same view type.
            binding.timeline.initLine(viewType)
        }
    }
}
