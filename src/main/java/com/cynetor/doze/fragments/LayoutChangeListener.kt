/*
 * Does the deferred half of the decoration and icon tweak from DozeTunables.onCreateRecyclerView.
 * It is registered there only when the list has not been laid out yet.
 */
package com.cynetor.doze.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.preference.internal.PreferenceImageView
import androidx.recyclerview.widget.RecyclerView
import com.cynetor.doze.R

// Runs once after the next layout: drops the first item decoration and tints the second row's icon white
class LayoutChangeListener(private val recyclerView: RecyclerView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregisters first, so later layout passes never remove another decoration or tint an
        // icon again.
        v.removeOnLayoutChangeListener(this)
        if (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
        // Index 1 is the second attached row. If it is missing, nothing is tinted.
        val secondRow = recyclerView.getChildAt(1)
        secondRow?.let {
            val iconFrame = it.findViewById(R.id.icon_frame) as LinearLayout
            iconFrame.getChildAt(0)?.let { imageView ->
                if (imageView is PreferenceImageView) imageView.imageTintList = ColorStateList.valueOf(Color.WHITE)
            }
        }
    }
}
