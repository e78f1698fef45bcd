package lib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.descendants
import com.google.android.gms.ads.AdView

/**
 * The ad row of the stats list: pausing it pauses its banner, which resumes on the next bind.
 */
class PausableFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), PausableView {
    override fun pause() {
        descendants.filterIsInstance<AdView>().forEach { it.pause() }
    }
}
