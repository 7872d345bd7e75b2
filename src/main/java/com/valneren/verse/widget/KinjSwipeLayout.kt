/*
 * A FrameLayout whose child can be dragged upward with ViewDragHelper and dismissed. On release,
 * an upward fling settles the child fully above the top edge, and any other release snaps it back
 * to 0. computeScroll drives that settle animation. callback.onClose fires once the child's top
 * reaches minus its own height.
 */
package com.valneren.verse.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.min

class KinjSwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var callback: CloseCallback? = null

    private val dragCallback: ViewDragHelper.Callback =
        object : ViewDragHelper.Callback() {
            // Clamping with min(0, top) stops the child from moving below its resting position; it
            // can only go up.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return min(0, top);
            }

            // Any child can be captured, from any pointer.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return true
            }

            override fun getViewHorizontalDragRange(child: View): Int {
                return child.width
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return child.height
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                settleView(releasedChild, xvel, yvel)
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // With a child height of 300, onClose runs only when top is exactly -300, the end
                // point that settleView uses for an upward fling.
                if (top == -changedView.height) {
                    callback?.onClose()
                }
            }
        }

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, dragCallback)

    private fun settleView(view: View, xvel: Float, yvel: Float) {
        // Only a negative (upward) velocity dismisses; a slow release, even high up, has yvel 0
        // and goes back to 0.
        if (yvel < 0) {
            dragHelper.settleCapturedViewAt(view.left, -view.height)
        } else {
            dragHelper.settleCapturedViewAt(view.left, 0)
        }
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        // Each frame moves the settle one step further, and invalidate asks for the next frame
        // until continueSettling returns false.
        if (dragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Steals the gesture from children once the helper detects a drag; a null event falls back
        // to the default.
        return ev?.let { dragHelper.shouldInterceptTouchEvent(it) } ?: super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let { dragHelper.processTouchEvent(it) }
        // Returning true keeps later events of the gesture coming here, so the helper sees the
        // whole drag.
        return true
    }

    interface CloseCallback {
        fun onClose()
    }
}
