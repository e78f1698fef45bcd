/*
 * Shows one price button per SkuDetails in a RecyclerView and reports the clicked item through the
 * listener passed in. Lists arrive through submitList and are compared by SkuDiffCallback, and
 * each bound button calls the listener with its own item.
 */
package app.donate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ButtonPairBinding
import com.android.billingclient.api.SkuDetails
import com.cynetor.doze.R
import com.google.android.material.button.MaterialButton

class DonateAdapter(private val listener: (SkuDetails) -> Unit): ListAdapter<SkuDetails, DonateAdapter.DonateViewHolder>(SkuDiffCallback) {
    override fun onBindViewHolder(holder: DonateViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.apply {
            binding.negativeButton.apply {
                text = currentItem.price
                setOnClickListener { listener(currentItem) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DonateViewHolder {
        // The one inflated MaterialButton is passed for both ButtonPairBinding arguments, so a
        // single view serves as the whole row.
        val button = LayoutInflater.from(parent.context).inflate(R.layout.donate_button, parent, false) as MaterialButton
        return DonateViewHolder(ButtonPairBinding(button, button))
    }

    class DonateViewHolder(val binding: ButtonPairBinding): RecyclerView.ViewHolder(binding.root)

    object SkuDiffCallback: DiffUtil.ItemCallback<SkuDetails>() {
        override fun areItemsTheSame(oldItem: SkuDetails, newItem: SkuDetails): Boolean {
            // Returning false for every pair makes DiffUtil treat each submitted list as all-new
            // rows, so every button is redrawn.
            return false
        }

        override fun areContentsTheSame(oldItem: SkuDetails, newItem: SkuDetails): Boolean {
            return oldItem == newItem
        }

    }

}
