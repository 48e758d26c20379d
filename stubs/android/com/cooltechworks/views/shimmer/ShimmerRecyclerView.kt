/*
 * Stub: stands in for ShimmerRecyclerView (not served by the registry): a RecyclerView that, while its data loads,
 * shows a few rows of the demo layout (attribute shimmer_demo_layout) in place of its adapter.
 */
package com.cooltechworks.views.shimmer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelsatix.R

class ShimmerRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val demoLayout: Int
    private val demoCount: Int
    private var actualAdapter: Adapter<*>? = null
    private var showingShimmer = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerRecyclerView)
        demoLayout = a.getResourceId(R.styleable.ShimmerRecyclerView_shimmer_demo_layout, 0)
        demoCount = a.getInt(R.styleable.ShimmerRecyclerView_shimmer_demo_child_count, 3)
        a.recycle()
        layoutManager = LinearLayoutManager(context)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        actualAdapter = adapter
        if (!showingShimmer) super.setAdapter(adapter)
    }

    fun showShimmerAdapter() {
        showingShimmer = true
        super.setAdapter(DemoAdapter())
    }

    fun hideShimmerAdapter() {
        showingShimmer = false
        super.setAdapter(actualAdapter)
    }

    private inner class DemoAdapter : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(if (demoLayout != 0) LayoutInflater.from(parent.context).inflate(demoLayout, parent, false)
            else View(parent.context)) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = Unit

        override fun getItemCount() = demoCount
    }
}
