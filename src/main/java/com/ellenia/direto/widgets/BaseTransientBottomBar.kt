/*
 * Shows a bar at the bottom of a parent view and routes show and dismiss requests through the
 * SnackbarManager picked by tag. The manager answers through managerCallback, which posts MSG_SHOW
 * or MSG_DISMISS to one shared main-looper handler. That handler attaches the layout, adds
 * swipe-to-dismiss when the parent is a CoordinatorLayout, and slides the view in or out. Slides
 * run only while accessibility is off; otherwise the view appears and leaves at once. Timeouts
 * start only after the view is shown and pause during touches and drags, and removeView clears the
 * manager's current entry before the next queued bar is shown.
 */
package com.ellenia.direto.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.SwipeDismissBehavior
import android.support.v4.view.ViewCompat
import android.support.v4.view.WindowInsetsCompat
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import com.ellenia.toshiroSushi.R

/**
 * Subclasses pass the content view, which is placed inside the inflated layout, and the callback
 * that animates that content. tag selects which SnackbarManager instance queues this bar.
 */
abstract class BaseTransientBottomBar<B : BaseTransientBottomBar<B>> protected constructor(
        internal val targetParent: ViewGroup,
        content: View,
        private val contentViewCallback: ContentViewCallback,
        private val tag: String) {

    /**
     * Read at show and dismiss time by isAccessibilityDisabled to choose between animating and
     * changing the view at once.
     */
    private val accessibilityManager: AccessibilityManager

    val snackbarBaseLayout: SnackbarBaseLayout
    private val context: Context

    var duration: Int = 0

    /**
     * Both methods only post to the handler, so all view work runs on the main thread, whichever
     * thread the manager calls from.
     */
    val managerCallback: SnackbarManager.Callback = object : SnackbarManager.Callback {
        override fun show() {
            handler.sendMessage(handler.obtainMessage(MSG_SHOW, this@BaseTransientBottomBar))
        }

        override fun dismiss(event: Int) {
            handler.sendMessage(handler.obtainMessage(MSG_DISMISS, event, 0, this@BaseTransientBottomBar))
        }
    }

    /**
     * Called at the start of the slide-in and slide-out animations, and never when accessibility
     * is on.
     */
    interface ContentViewCallback {
        fun animateContentIn()

        fun animateContentOut()
    }

    interface OnLayoutChangeListener {
        fun onLayoutChange()
    }

    interface OnAttachStateChangeListener {
        fun onViewDetachedFromWindow()
    }

    /**
     * The theme check runs first, so inflation never starts under a theme that does not resolve
     * colorPrimary.
     */
    init {
        this.context = targetParent.context
        ThemeUtils.checkAppCompatTheme(context)
        val inflater = LayoutInflater.from(context)
        // Inflated with the target parent so it gets layout params of that parent's type, which
        // MSG_SHOW inspects. It is not attached here; the handler adds it on show.
        snackbarBaseLayout = inflater.inflate(
                R.layout.layout_snackbar, this.targetParent, false) as SnackbarBaseLayout
        this.snackbarBaseLayout.addView(content)
        ViewCompat.setAccessibilityLiveRegion(snackbarBaseLayout, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE)
        ViewCompat.setImportantForAccessibility(snackbarBaseLayout, View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        ViewCompat.setFitsSystemWindows(snackbarBaseLayout, true)
        // Replaces only the bottom padding with the system window bottom inset, so content stays
        // above the navigation area. The insets are returned unconsumed, so other views still get
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(snackbarBaseLayout, object : android.support.v4.view.OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                v.setPadding(v.paddingLeft, v.paddingTop,
                        v.paddingRight, insets.systemWindowInsetBottom)
                return insets
            }
        })
        accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    }

    /**
     * Only queues the request. The view appears later, when the manager calls
     * managerCallback.show.
     */
    fun show(duration: Int) {
        SnackbarManager.getInstance(tag).show(this.managerCallback, duration)
    }

    fun dismiss(event: Int) {
        SnackbarManager.getInstance(tag).dismiss(this.managerCallback, event)
    }

    /**
     * Starts the view one full height below its place and animates back to 0, so it must run after
     * layout, when height is known.
     */
    fun animateViewIn() {
        val viewHeight = snackbarBaseLayout.height
        if (USE_OFFSET_API) {
            // offsetTopAndBottom is relative, so it shifts by the whole height here, and each
            // frame then applies only the change: with height 120, a step from 120 to 80 moves it
            // by -40.
            ViewCompat.offsetTopAndBottom(snackbarBaseLayout, viewHeight)
        } else {
            snackbarBaseLayout.translationY = viewHeight.toFloat()
        }
        val animator = ValueAnimator()
        animator.setIntValues(viewHeight, 0)
        animator.interpolator = FastOutSlowInInterpolator()
        animator.duration = 250L
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                contentViewCallback.animateContentIn()
            }

            override fun onAnimationEnd(animator: Animator) {
                // The timeout starts only when the slide finishes, not when it begins.
                onViewShown()
            }
        })
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            private var previousAnimatedIntValue = viewHeight

            override fun onAnimationUpdate(animator: ValueAnimator) {
                val currentAnimatedIntValue = animator.animatedValue as Int
                if (USE_OFFSET_API) {
                    ViewCompat.offsetTopAndBottom(snackbarBaseLayout, currentAnimatedIntValue - previousAnimatedIntValue)
                } else {
                    snackbarBaseLayout.translationY = currentAnimatedIntValue.toFloat()
                }
                previousAnimatedIntValue = currentAnimatedIntValue
            }
        })
        animator.start()
    }

    /**
     * Under the manager lock, schedules the timeout only if this bar is still current. If another
     * bar has taken over meanwhile, nothing happens.
     */
    fun onViewShown() {
        val manager = SnackbarManager.getInstance(tag)
        synchronized(manager.lock) {
            if (manager.isCurrentSnackbar(this.managerCallback)) {
                manager.scheduleTimeoutLocked(manager.currentSnackbar!!)
            }
        }
    }

    fun isAccessibilityDisabled(): Boolean {
        return !accessibilityManager.isEnabled
    }

    /**
     * The manager state is updated under its lock before the view is detached, so the next queued
     * bar can start even if this view has no parent.
     */
    fun removeView() {
        val manager = SnackbarManager.getInstance(tag)
        synchronized(manager.lock) {
            if (manager.isCurrentSnackbar(this.managerCallback)) {
                manager.currentSnackbar = null
                if (manager.nextSnackbar != null) {
                    manager.showNextSnackbarLocked()
                }
            }
        }

        // Skipped when the view was never added or was already removed. This lets the repeat call
        // posted from the detach listener run without effect.
        val viewParent = snackbarBaseLayout.parent
        if (viewParent is ViewGroup) {
            viewParent.removeView(snackbarBaseLayout)
        }
    }

    companion object {
        /**
         * What codes for the shared handler: 0 attaches and shows a bar, 1 removes it.
         */
        private val MSG_SHOW = 0
        private val MSG_DISMISS = 1

        // On API 16 to 19 the view is moved by offsets instead of translation
        private val USE_OFFSET_API = Build.VERSION.SDK_INT in 16..19

        /**
         * Shared by all bars on the main looper, with the bar carried in message.obj. It returns
         * true for handled codes.
         */
        private val handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
            when (message.what) {
                MSG_SHOW -> {
                    val bar = message.obj as BaseTransientBottomBar<*>
                    // A bar that is already attached is not added twice, but its listeners and
                    // show step below still run.
                    if (bar.snackbarBaseLayout.parent == null) {
                        val layoutParams = bar.snackbarBaseLayout.layoutParams
                        if (layoutParams is CoordinatorLayout.LayoutParams) {
                            // An inner Behavior, so its touch handling pauses and restores this
                            // bar's timeout in this bar's manager.
                            val behavior = bar.Behavior()
                            // The fade starts at 10% and ends at 60% of the view width while
                            // swiping.
                            behavior.setStartAlphaSwipeDistance(0.1f)
                            behavior.setEndAlphaSwipeDistance(0.6f)
                            behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
                            behavior.setListener(object : SwipeDismissBehavior.OnDismissListener {
                                // Hiding the view first makes MSG_DISMISS skip the slide-out,
                                // since it animates only visible views, and remove the view at
                                // once.
                                override fun onDismiss(view: View) {
                                    view.visibility = View.GONE
                                    bar.dismiss(0)
                                }

                                override fun onDragStateChanged(state: Int) {
                                    when (state) {
                                        // Pauses the timeout while the bar is dragged or settling
                                        // and restores it once the drag is idle.
                                        SwipeDismissBehavior.STATE_IDLE -> SnackbarManager.getInstance(bar.tag).restoreTimeoutIfPaused(bar.managerCallback)
                                        SwipeDismissBehavior.STATE_DRAGGING, SwipeDismissBehavior.STATE_SETTLING -> SnackbarManager.getInstance(bar.tag).pauseTimeout(bar.managerCallback)
                                    }
                                }
                            })
                            layoutParams.setBehavior(behavior)
                            // Lets sibling views that dodge the bottom inset edge move clear of
                            // the bar.
                            layoutParams.insetEdge = Gravity.BOTTOM
                        }
                        bar.targetParent.addView(bar.snackbarBaseLayout)
                    }
                    // Any detach from the window runs removeView, which keeps the manager state in
                    // step with the view. It is posted, as removeView detaches the view again.
                    bar.snackbarBaseLayout.setOnAttachStateChangeListener(object : BaseTransientBottomBar.OnAttachStateChangeListener {
                        override fun onViewDetachedFromWindow() {
                            Handler(Looper.getMainLooper()).post { bar.removeView() }
                        }
                    })
                    // animateViewIn needs a measured height. If the view is not laid out yet, the
                    // first onLayout does the work and clears its own listener, so it runs once.
                    if (ViewCompat.isLaidOut(bar.snackbarBaseLayout)) {
                        if (bar.isAccessibilityDisabled()) {
                            bar.animateViewIn()
                        } else {
                            // With accessibility on, no slide runs and the timeout is scheduled
                            // right away.
                            bar.onViewShown()
                        }
                    } else {
                        bar.snackbarBaseLayout.setOnLayoutChangeListener(object : BaseTransientBottomBar.OnLayoutChangeListener {
                            override fun onLayoutChange() {
                                bar.snackbarBaseLayout.setOnLayoutChangeListener(null)
                                if (bar.isAccessibilityDisabled()) {
                                    bar.animateViewIn()
                                } else {
                                    bar.onViewShown()
                                }
                            }
                        })
                    }
                    true
                }
                MSG_DISMISS -> {
                    val bar = message.obj as BaseTransientBottomBar<*>
                    // A swiped-away bar is GONE and an accessibility user sees no motion, so both
                    // go straight to removeView.
                    if (bar.isAccessibilityDisabled() && bar.snackbarBaseLayout.visibility == View.VISIBLE) {
                        val animator = ValueAnimator()
                        // Moves from 0 down to the full height. The offset path starts its
                        // previous value at 0 to match.
                        animator.setIntValues(0, bar.snackbarBaseLayout.height)
                        animator.interpolator = FastOutSlowInInterpolator()
                        animator.duration = 250L
                        animator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animator: Animator) {
                                bar.contentViewCallback.animateContentOut()
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                // Removal waits for the animation to end, so the manager keeps
                                // this bar current until it is off screen.
                                bar.removeView()
                            }
                        })
                        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                            private var previousAnimatedIntValue = 0

                            override fun onAnimationUpdate(animator: ValueAnimator) {
                                val currentAnimatedIntValue = animator.animatedValue as Int
                                if (USE_OFFSET_API) {
                                    ViewCompat.offsetTopAndBottom(bar.snackbarBaseLayout, currentAnimatedIntValue - previousAnimatedIntValue)
                                } else {
                                    bar.snackbarBaseLayout.translationY = currentAnimatedIntValue.toFloat()
                                }
                                previousAnimatedIntValue = currentAnimatedIntValue
                            }
                        })
                        animator.start()
                    } else {
                        bar.removeView()
                    }
                    true
                }
                else -> false
            }
        })
    }

    /**
     * Throws IllegalArgumentException when the context's theme has no colorPrimary. The TypedArray
     * is recycled before the throw.
     */
    object ThemeUtils {
        private val APPCOMPAT_CHECK_ATTRS = intArrayOf(R.attr.colorPrimary)

        fun checkAppCompatTheme(context: Context) {
            val a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS)
            val failed = !a.hasValue(0)
            a.recycle()
            if (failed) {
                throw IllegalArgumentException("You need to use a Theme.AppCompat theme "
                        + "(or descendant) with the design library.")
            }
        }
    }

    /**
     * Inner, so touch events reach this bar's tag and managerCallback.
     */
    inner class Behavior : SwipeDismissBehavior<View>() {

        override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
            return handleTouchEvent(parent, child as SnackbarBaseLayout, event)
        }

        override fun canSwipeDismissView(child: View): Boolean {
            return child is SnackbarBaseLayout
        }

        private fun handleTouchEvent(parent: CoordinatorLayout,
                                     child: SnackbarBaseLayout, event: MotionEvent): Boolean {
            val action = event.actionMasked
            when (action) {
                // A press pauses the timeout only when it lands inside the bar. Release or cancel
                // restores it wherever it ends.
                MotionEvent.ACTION_DOWN -> if (parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())) {
                    SnackbarManager.getInstance(tag).pauseTimeout(managerCallback)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    SnackbarManager.getInstance(tag).restoreTimeoutIfPaused(managerCallback)
            }

            // Passes to the base class so swipe detection still works after the timeout handling.
            return super.onInterceptTouchEvent(parent, child, event)
        }

    }

    /**
     * Applies an elevation only when the design library's SnackbarLayout elevation attribute is
     * set, and is clickable so touches do not reach views underneath.
     */
    open class SnackbarBaseLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

        private var onLayoutChangeListener: BaseTransientBottomBar.OnLayoutChangeListener? = null
        private var onAttachStateChangeListener: BaseTransientBottomBar.OnAttachStateChangeListener? = null

        init {
            val a = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.SnackbarLayout)
            if (a.hasValue(android.support.design.R.styleable.SnackbarLayout_elevation)) {
                ViewCompat.setElevation(this, a.getDimensionPixelSize(android.support.design.R.styleable.SnackbarLayout_elevation, 0).toFloat())
            }
            a.recycle()
            isClickable = true
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Asks for insets again on every attach, so the bottom-padding listener runs for each
            // show.
            ViewCompat.requestApplyInsets(this)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // This is how removeView is reached when the parent removes the bar by other means.
            onAttachStateChangeListener?.onViewDetachedFromWindow()
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            // Called after every layout pass. The show handler's listener clears itself after its
            // first call.
            onLayoutChangeListener?.onLayoutChange()
        }

        /**
         * Holds one listener; a new one replaces the old one, and null clears it.
         */
        fun setOnLayoutChangeListener(listener: BaseTransientBottomBar.OnLayoutChangeListener?) {
            this.onLayoutChangeListener = listener
        }

        fun setOnAttachStateChangeListener(listener: BaseTransientBottomBar.OnAttachStateChangeListener?) {
            this.onAttachStateChangeListener = listener
        }
    }

}
