/*
 * Supplies a RecyclerView with one page per OnBoardingItem. It inflates
 * ItemContainerBoardingOneBinding for each holder and fills its title, description and image from
 * the item at the bound position.
 */
package onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemContainerBoardingOneBinding
import com.pelsatix.models.OnBoardingItem

class OnBoardingAdapter(private val onBoardingItems: MutableList<OnBoardingItem>) :
    RecyclerView.Adapter<OnBoardingAdapter.OnBoardingViewHolder>() {

    inner class OnBoardingViewHolder(var binding: ItemContainerBoardingOneBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = OnBoardingViewHolder(
        ItemContainerBoardingOneBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    override fun onBindViewHolder(
        holder: OnBoardingViewHolder,
        position: Int
    ) {
        holder.binding.textTitle.setText(onBoardingItems[position].title)
        holder.binding.textDescription.setText(onBoardingItems[position].description)
        holder.binding.imageOnboarding.setImageResource(onBoardingItems[position].image)
    }

    /**
     * The list is held by reference, so changes the caller makes show only after the usual
     * RecyclerView notify calls.
     */
    override fun getItemCount() = onBoardingItems.size
}
