/*
 * Turns a list of DozeStat items into RecyclerView rows of three kinds: plain event rows, a
 * summary of the last doze session, and inline banner ad rows. getItemViewType picks the kind from
 * each item's fields, onCreateViewHolder inflates the matching binding, and each holder's bind
 * fills its views. An ad row keeps one AdView per holder, which is created on first use and reused
 * after that. Recycling an ad row empties its container, and detaching the adapter destroys ad
 * views that are still on screen. The diff callback never matches items, so each submitted list
 * rebinds every row.
 */
package app.donate

import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.doze.DozeStat
import app.donate.StatsAdapter.BaseStatViewHolder
import app.ui.binding.AdItemBinding
import app.ui.binding.DozeStatItemBinding
import app.ui.binding.StatsItemBinding
import app.util.formatMilliseconds
import app.util.getCurrentLocale
import com.cynetor.doze.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * This class is responsible for converting the [DozeStat] list to different [BaseStatViewHolder] types.
 */

class StatsAdapter : ListAdapter<DozeStat, BaseStatViewHolder>(StatDiffCallback) {

    /**
     * The ad flag is checked first, so an item marked as an ad becomes an ad row even if it also
     * carries session stats.
     */
    override fun getItemViewType(position: Int) = when {
        getItem(position).isAd -> TYPE_AD
        getItem(position).dozeLastSessionStats != null -> TYPE_DOZE_STAT
        else -> TYPE_STAT_ITEM
    }

    override fun onBindViewHolder(holder: BaseStatViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseStatViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_AD -> AdViewHolder(AdItemBinding.inflate(inflater, parent, false))
            TYPE_DOZE_STAT -> DozeStatViewHolder(DozeStatItemBinding.inflate(inflater, parent, false))
            else -> StatItemViewHolder(StatsItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Release ad views still attached to the rows and clear their containers
        for (position in 0 until itemCount) {
            // Only rows that the layout manager still holds a view for are reached; positions
            // without a view return null and are skipped.
            recyclerView.layoutManager?.findViewByPosition(position)?.findViewById<ViewGroup>(R.id.ad_view_container)?.apply {
                childCount.let { max ->
                    for (i in 0 until max) {
                        if (getChildAt(i) is AdView) {
                            (getChildAt(i) as AdView).destroy()

                            removeAllViews()
                        }
                    }
                }
            }
        }
    }

    /**
     * Emptying the container sets childCount to zero, so the next bind on this holder re-adds its
     * adView and requests a fresh ad.
     */
    override fun onViewRecycled(holder: BaseStatViewHolder) {
        if (holder is AdViewHolder) {
            holder.binding.adViewContainer.removeAllViews()
        }
    }




    /**
     * Base Class for our different ViewHolder types.
     */
    abstract inner class BaseStatViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Binds the [DozeStat] to this row's views.
         */
        abstract fun bind(stat: DozeStat)
    }





    /**
     * [BaseStatViewHolder] implementation for a single stats event row
     */
    inner class StatItemViewHolder(val binding: StatsItemBinding) : BaseStatViewHolder(binding) {
        override fun bind(stat: DozeStat) {
            // A battery value of -1 shows the localized not-available text instead of a
            // percentage.
            binding.battery.text = if (stat.battery != -1) "${stat.battery}%" else binding.root.context.getString(R.string.na)
            binding.timestamp.text = stat.time
            binding.event.text = stat.state
        }
    }




    /**
     * [BaseStatViewHolder] implementation to handle doze stat view
     */
    inner class DozeStatViewHolder(val binding: DozeStatItemBinding) : BaseStatViewHolder(binding) {
        override fun bind(stat: DozeStat) {
            stat.dozeLastSessionStats?.also { stats ->
                val locale = binding.root.context.getCurrentLocale()

                binding.batteryDuration.titleText.setText(R.string.battery_change)
                // Only positive values get an explicit plus sign: 5 shows "+5%", -3 keeps its own
                // sign as "-3%", and 0 shows "0%".
                binding.batteryDuration.summary.text = "${(if (stats.batteryDuration > 0) "+" else "")}${stats.batteryDuration}%"
                binding.batteryDuration.icon.root.visibility = View.GONE

                binding.deepDozeDuration.titleText.setText(R.string.deep_doze_duration)
                // The percentage is rounded to one decimal in the current locale, so 42.37 becomes
                // "42.4", or "42,4" in a comma-decimal locale.
                binding.deepDozeDuration.summary.text = "${stats.deepDozeDuration.formatMilliseconds()} (${String.format(locale, "%.1f", stats.deepDozePercentage)}%)"
                binding.deepDozeDuration.icon.root.visibility = View.GONE

                binding.lightDozeDuration.titleText.setText(R.string.light_doze_duration)
                binding.lightDozeDuration.summary.text = "${stats.lightDozeDuration.formatMilliseconds()} (${String.format(binding.root.context.getCurrentLocale(), "%.1f", stats.lightDozePercentage)}%)"
                binding.lightDozeDuration.icon.root.visibility = View.GONE

                binding.screenOffDuration.titleText.setText(R.string.screen_off_duration)
                binding.screenOffDuration.summary.text = stats.screenOffDuration.formatMilliseconds()
                binding.screenOffDuration.icon.root.visibility = View.GONE

                // All four rows reuse the same item layout, and each one has its inner padding set
                // to zero.
                binding.batteryDuration.innerFrame.setPadding(0, 0, 0, 0)
                binding.deepDozeDuration.innerFrame.setPadding(0, 0, 0, 0)
                binding.lightDozeDuration.innerFrame.setPadding(0, 0, 0, 0)
                binding.screenOffDuration.innerFrame.setPadding(0, 0, 0, 0)
            }
        }
    }





    /**
     * [BaseStatViewHolder] implementation to handle our ad view
     */
    inner class AdViewHolder(val binding: AdItemBinding) : BaseStatViewHolder(binding) {
        /**
         * The AdView is built once per holder on first access, which happens in the first bind
         * that finds an empty container.
         */
        val adView: AdView by lazy {
            AdView(binding.root.context).apply {
                adUnitId = binding.root.context.getString(R.string.ad_3_id)
                adSize = buildAdSize(binding)
            }
        }

        override fun bind(stat: DozeStat) {
            binding.adViewContainer.apply {
                // An empty container means this is the first bind or the row was recycled, so the
                // ad is attached and a new ad is loaded.
                if (childCount <= 0) {
                    addView(adView)

                    adView.loadAd(AdRequest.Builder().build())
                } else {
                    // The ad is already attached; notify its ad manager instead of reloading
                    adView.resume()
                }
            }
        }
    }

    /**
     * DiffUtil Callback implementation for [DozeStat].
     * Both checks return false, so every item is treated as changed.
     */
    object StatDiffCallback : DiffUtil.ItemCallback<DozeStat>() {
        /**
         * Because no two items are ever the same, DiffUtil treats every submitted list as a full
         * replacement.
         */
        override fun areItemsTheSame(oldItem: DozeStat, newItem: DozeStat) = false

        override fun areContentsTheSame(oldItem: DozeStat, newItem: DozeStat) = false
    }

    companion object {

        /**
         * These ids come from getItemViewType, and onCreateViewHolder falls back to the stat item
         * layout for any id it does not match.
         */
        const val TYPE_STAT_ITEM = 2
        const val TYPE_DOZE_STAT = 1
        const val TYPE_AD = 0
    }

}

/**
 * Builds an [AdSize] fitted to the width of the ad container.
 */
private fun buildAdSize(binding: AdItemBinding): AdSize {
    val displayMetrics = binding.root.context.resources.displayMetrics

    val density = displayMetrics.density

    // Before layout the container's width is 0, so the full screen width in pixels is used
    // instead.
    val adWidthPixels = binding.adViewContainer.width.toFloat().let { if (it == 0f) displayMetrics.widthPixels.toFloat() else it }

    // Pixels are converted to density-independent pixels and truncated, so 1080 px at density 2.75
    // gives 392 dp.
    val adWidth = (adWidthPixels / density).toInt()

    // The adaptive banner picks its height for this width in the device's current orientation.
    return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(binding.root.context, adWidth)
}
