// Stand-in for the UI kit's COUIRecyclerView (no registry serves it): an AndroidX recycler view.
package androidx.recyclerview.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

open class COUIRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Whether touch events still reach the rows while the list is pulled past its end. This
     * recycler view has no over-scroll pull, so events always reach them; the flag is kept.
     */
    private var dispatchWhileOverScrolling = false

    fun setDispatchEventWhileOverScrolling(dispatch: Boolean) {
        dispatchWhileOverScrolling = dispatch
    }

    /** Where a row stands across the width when it is narrower than the list (2: in the middle). */
    private var horizontalItemAlign = 0

    fun setHorizontalItemAlign(align: Int) {
        horizontalItemAlign = align
    }

    /** The friction of a horizontal fling; a larger one makes a fling travel less far. */
    private var horizontalFlingFriction = android.view.ViewConfiguration.getScrollFriction()

    fun setHorizontalFlingFriction(friction: Float) {
        horizontalFlingFriction = friction
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val scale = android.view.ViewConfiguration.getScrollFriction() / horizontalFlingFriction
        return super.fling((velocityX * scale).toInt(), velocityY)
    }

    /** A row that tells the divider decoration where its divider starts and ends, and whether to draw it. */
    interface ICOUIDividerDecorationInterface {
        fun drawDivider(): Boolean = true
        fun getDividerStartAlignView(): View? = null
        fun getDividerStartInset(): Int = 0
        fun getDividerEndInset(): Int = 0
    }

    /** Draws a one-pixel divider under each row that asks for one. */
    open class COUIRecyclerViewItemDecoration(context: Context) : ItemDecoration() {
        private val paint = Paint().apply { color = 0x1F000000 }
        private val height = maxOf(1, context.resources.displayMetrics.density.toInt())

        override fun onDraw(c: Canvas, parent: RecyclerView, state: State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val row = parent.getChildViewHolder(child) as? ICOUIDividerDecorationInterface ?: continue
                if (!row.drawDivider()) continue
                val start = (row.getDividerStartAlignView()?.left ?: child.left) + row.getDividerStartInset()
                val end = child.right - row.getDividerEndInset()
                c.drawRect(start.toFloat(), child.bottom.toFloat(), end.toFloat(), (child.bottom + height).toFloat(), paint)
            }
        }
    }
}
