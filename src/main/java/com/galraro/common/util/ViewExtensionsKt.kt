/*
 * Extension and top-level helpers change how Android views and windows appear: visibility, fades,
 * height and rotation animations, system bar modes, inflation, lookup and keyboard focus. Most
 * named helpers are thin wrappers that forward to a few core functions (viewGone, viewHide,
 * viewShow, viewShowWith, fadeIn, fadeOut, inflate), so behaviour changes belong in those. The
 * top-level forms with @JvmName give Java callers a version that takes the view or window as a
 * plain argument. The animation helpers share one pattern: build an animator, attach an end
 * listener that runs the optional callback, then start it.
 */
package com.galraro.common.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galraro.application.config.AppConfig
import com.galraro.presentation.common.VerticalTextView
import com.galraro.presentation.contents.view.ContentCardStyle
import com.wang.avi.AVLoadingIndicatorView
import de.hdodenhof.circleimageview.CircleImageView
import io.deedo.deedomusic.R
import org.jetbrains.anko.dimen
import org.jetbrains.anko.inputMethodManager

/**
 * SRC_ATOP paints the colour only over the drawable's existing pixels, so its shape and
 * transparency stay the same; Q and later take a BlendModeColorFilter, and older levels use the
 * deprecated PorterDuff overload.
 */
fun Drawable.setNavigationIconColor(color: Int) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
  } else {
    @Suppress("DEPRECATION") setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
  }
}

fun TextView.setSeeAllText(config: AppConfig) {
  setText(if (config.useViewAllLabel()) R.string.view_all_label else R.string.see_all_label)
}

/**
 * On R and later the decor fits inside the system windows again, so content no longer draws behind
 * the navigation bar; older levels drop the translucent-navigation flag for the same effect.
 */
fun Window.showSolidNavigation() {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    setDecorFitsSystemWindows(true)
  } else {
    @Suppress("DEPRECATION")
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
  }
}

/**
 * Content is laid out behind the bars, and the bars stay shown with the scrim colour on the
 * navigation bar; before R the translucent-navigation flag does this in one step.
 */
fun Window.showTranslucentNavigation() {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    setDecorFitsSystemWindows(false)
    insetsController?.show(WindowInsets.Type.systemBars())
    navigationBarColor = ContextCompat.getColor(context, R.color.status_bar_scrim)
  } else {
    @Suppress("DEPRECATION")
    setFlags(
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
    )
  }
}

/**
 * A FloatingActionButton uses its own hide(); a loading indicator is set to GONE in a post to the
 * main looper, so onEnd runs before that post has run.
 */
fun View.viewGone(onEnd: (() -> Unit)? = null) {
  when {
    this is FloatingActionButton -> hide()
    this is AVLoadingIndicatorView ->
      Handler(Looper.getMainLooper()).post { this@viewGone.visibility = View.GONE }
    else -> visibility = View.GONE
  }

  onEnd?.invoke()
}

fun View.hide() = viewGone()

fun View.hideView() = viewGone()

fun View.gone() = viewGone()

fun View.hideAdView() = viewGone()

fun View.viewHideWith(onEnd: (() -> Unit)? = null) = viewGone(onEnd)

fun viewGone(view: View) = view.viewGone()

@JvmName("hideViewOf")
fun hideView(view: View) = view.viewGone()

fun AVLoadingIndicatorView.hideLoading() = viewGone()

fun AVLoadingIndicatorView.hideIndicator() = viewGone()

/**
 * INVISIBLE keeps the view's layout space, unlike viewGone, so nearby views do not shift.
 */
fun View.viewHide() {
  if (this is FloatingActionButton) {
    hide()
  } else {
    visibility = View.INVISIBLE
  }
}

fun View.viewInvisible() = viewHide()

@JvmName("viewInvisibleOf")
fun viewInvisible(view: View) = view.viewHide()

@JvmName("viewHideOf")
fun viewHide(view: View) = view.viewHide()

/**
 * onEnd runs right after the call, even when a FloatingActionButton is still playing its show
 * animation.
 */
fun View.viewShow(onEnd: (() -> Unit)? = null) {
  if (this is FloatingActionButton) {
    show()
  } else {
    visibility = View.VISIBLE
  }
  onEnd?.invoke()
}

fun View.show() = viewShow()

fun View.showView() = viewShow()

fun View.visible() = viewShow()

fun viewShow(view: View) = view.viewShow()

@JvmName("showViewOf")
fun showView(view: View) = view.viewShow()

fun viewVisible(view: View) = view.viewShow()

fun viewShowInstant(view: View) = view.viewShow()

fun AVLoadingIndicatorView.showLoading() = viewShow()

fun AVLoadingIndicatorView.showIndicator() = viewShow()

/**
 * Each later parameter defaults to an earlier one, so show flows through shouldShow and state into
 * boolean, onGone into hideFun, and onShown into showFun; viewShowWith(true, onShown = f) ends in
 * viewShow(f). The wrappers below pass only show and onShown, so they never attach a callback to
 * the hide path.
 */
fun View.viewShowWith(show: Boolean = false, onGone: (() -> Unit)? = null, onShown: (() -> Unit)? = null,
    shouldShow: Boolean = show, state: Boolean = shouldShow, boolean: Boolean = state,
    hideFun: (() -> Unit)? = onGone, afterVisible: (() -> Unit)? = onShown, showFun: (() -> Unit)? = afterVisible) {
  if (boolean) viewShow(showFun) else viewGone(hideFun)
}

@JvmName("viewShowWithOf")
fun viewShowWith(view: View, show: Boolean = true, onShown: (() -> Unit)? = null) = view.viewShowWith(show, onShown = onShown)

fun viewVisibilityWith(view: View, show: Boolean, onShown: (() -> Unit)? = null) = view.viewShowWith(show, onShown = onShown)

fun View.showWith(value: Boolean, onShown: (() -> Unit)? = null) = viewShowWith(value, onShown = onShown)

fun View.setVisible(visible: Boolean, onVisible: (() -> Unit)? = null) = viewShowWith(visible, onShown = onVisible)

fun View.setViewVisible(visible: Boolean) = viewShowWith(visible)

fun View.setVisibleOrGone(visible: Boolean, onVisible: (() -> Unit)? = null) = viewShowWith(visible, onShown = onVisible)

fun View.visibleOrGone(visible: Boolean, onVisible: (() -> Unit)? = null) = viewShowWith(visible, onShown = onVisible)

fun View.visibleIf(condition: Boolean) = viewShowWith(condition)

fun View.showIf(condition: Boolean, onShown: (() -> Unit)? = null) = viewShowWith(condition, onShown = onShown)

fun View.viewVisibleWith(show: Boolean) = viewShowWith(show)

fun View.setVisibleState(visible: Boolean) = viewShowWith(visible)

fun VerticalTextView.adjustHeight(
    displayType: ContentCardStyle = ContentCardStyle.SQUARE,
    isPodcastSeries: Boolean = false
) {
  // The item height is written to the width, which gives this VerticalTextView the same size
  // across as the shelf item is tall.
  this.layoutParams.width = context.getShelfItemHeight(displayType, isPodcastSeries)
}

/**
 * The minimum height is one item plus its caption, times the item count: for a DETAILED card with
 * a 100px item, text heights of 20 and 30 and two items, that is (100 + 20 + 30) * 2 = 300.
 * Podcast series add no text height.
 */
fun ViewGroup.adjustMinHeight(
    context: Context,
    displayType: ContentCardStyle = ContentCardStyle.SQUARE,
    maxItemCountInColumn: Int = 1,
    isPodcastSeries: Boolean = false
) {
  // Text heights are read through the view's own context, the item height through the given one.
  minimumHeight =
      (context.getShelfItemHeight(displayType, isPodcastSeries) +
          (if (isPodcastSeries) 0
          else if (displayType == ContentCardStyle.DETAILED)
              this.context.dimen(R.dimen.product_shelf_text_height) +
                  this.context.dimen(R.dimen.podcast_detail_text_height)
          else this.context.dimen(R.dimen.product_shelf_text_height))) *
          maxItemCountInColumn
}

fun View.animateHeight(
    duration: Long = 500L,
    fromHeight: Int? = null,
    toHeight: Int = 0,
    interpolator: TimeInterpolator? = DecelerateInterpolator(),
    endHeight: Int = toHeight,
    toValue: Int = endHeight,
    onEnd: (() -> Unit)? = null
) {
  // With no fromHeight, it starts from the current laid-out height, which is 0 before the first
  // layout. The target height comes under any of its three names (toHeight, endHeight, toValue).
  val animator = ValueAnimator.ofInt(fromHeight ?: height, toValue)
  // Each frame writes the new height into the layout params, and requestLayout makes the parent
  // measure again so the change shows on screen.
  animator.addUpdateListener { anim ->
    val heightValue = anim.animatedValue as Int
    layoutParams.height = heightValue
    requestLayout()
  }

  animator.addListener(
      object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
          onEnd?.invoke()
        }
      }
  )
  animator.interpolator = interpolator
  animator.duration = duration
  animator.start()
}

/**
 * CircleImageView paints its own fill colour inside the circle, so clearing the view background
 * would leave that fill; making it transparent removes it.
 */
fun ImageView.clearBackground() {
  when (this) {
    is CircleImageView -> setCircleBackgroundColor(Color.TRANSPARENT)
    else -> background = null
  }
}

fun ImageView.hideBackground() = clearBackground()

fun ImageView.clearIconTint() {
  imageTintList = null
}

fun View.clearKeyboardFocus() {
  clearFocus()
  // Hiding the keyboard needs this view's window token, so the view must be attached to a window
  // for the call to take effect.
  context.inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.fadeIn(
    duration: Long = 500L,
    startFromAlpha: Float = 0f,
    interpolator: TimeInterpolator = DecelerateInterpolator(),
    onEnd: (() -> Unit)? = null
) {
  // The alpha starts from startFromAlpha rather than the current alpha, so a view that is already
  // visible jumps to that value first.
  val animator = ObjectAnimator.ofFloat(this, "alpha", startFromAlpha, 1f)
  animator.apply {
    this.duration = duration
    this.interpolator = interpolator
    addListener(
        object : AnimatorListenerAdapter() {
          override fun onAnimationStart(animation: Animator) {
            // The view is made visible when the animation starts, so a view that was hidden or
            // gone shows up as its alpha rises.
            viewShow()
          }

          override fun onAnimationEnd(animation: Animator?) {
            onEnd?.invoke()
          }
        }
    )
    // Auto-cancel stops any running animator on this view's alpha, so a fade in and a fade out
    // started close together do not fight.
    setAutoCancel(true)
    start()
  }
}

fun View.fadeOut(
    duration: Long = 500L,
    toAlpha: Float = 0f,
    interpolator: TimeInterpolator = DecelerateInterpolator(),
    onEnd: (() -> Unit)? = null
) {
  // Starting from the current alpha lets a fade out cut into a fade in halfway without a jump.
  val animator = ObjectAnimator.ofFloat(this, "alpha", alpha, toAlpha)
  animator.apply {
    this.duration = duration
    this.interpolator = interpolator
    addListener(
        object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            // Only a full fade to 0 hides the view, and alpha goes back to 1 so a later plain show
            // is visible; fadeOut(toAlpha = 0.5f) leaves the view shown at half alpha.
            if (isVisible) {
              if (toAlpha == 0f) {
                viewHide()
                alpha = 1f
              }
            } else {
              alpha = 1f
            }

            onEnd?.invoke()
          }
        }
    )
    setAutoCancel(true)
    start()
  }
}

/**
 * T is taken from the call site, so the caller picks the view type the result is used as.
 */
@Suppress("UNCHECKED_CAST") fun <T : View> Activity.find(id: Int): T = findViewById(id)

@Suppress("UNCHECKED_CAST") fun <T : View> Dialog.find(id: Int): T = findViewById(id)

@Suppress("UNCHECKED_CAST") fun <T : View> View.find(id: Int): T = findViewById(id)

@Suppress("UNCHECKED_CAST") fun <T : View> View.find(tag: String): T = findViewWithTag(tag)

fun <T : View> View.findInView(id: Int): T? = findViewById(id)

@JvmName("findInViewOf")
fun <T : View> findInView(view: View, id: Int): T? = view.findViewById(id)

fun <T : View> View.findView(id: Int): T? = findViewById(id)

fun Dialog.findView(id: Int): View? = findViewById(id)

fun Activity.findViewOrNull(id: Int): View? = findViewById(id)

fun View.findViewOrNull(id: Int): View? = findViewById(id)

fun ViewGroup.findChildOrNull(id: Int): View? = findViewById(id)

/**
 * The found view is cast to T, and null passes through as a null T.
 */
fun <T : View?> Activity.findInActivity(id: Int): T? = findViewById<View>(id) as T?

fun View.hideAnimated() = fadeOut()

fun View.showAnimated() = fadeIn()

fun viewHideAnimated(view: View) = view.fadeOut()

fun fadeInView(view: View) = view.fadeIn()

fun fadeOutView(view: View) = view.fadeOut()

/**
 * getLocationOnScreen fills the array with x and y; a view at (10, 40) that is 100x50 gives
 * Rect(10, 40, 110, 90).
 */
fun View.getScreenRect(): Rect {
  val position = IntArray(2).apply { getLocationOnScreen(this) }
  return Rect().apply {
    left = position[0]
    top = position[1]
    right = position[0] + width
    bottom = position[1] + height
  }
}

val EditText.value: String
  get() = text.toString()

fun EditText.getTextValue(): String = value

@JvmName("getTextValueOf")
fun getTextValue(editText: EditText): String = editText.value

/**
 * Status and navigation bars are hidden and come back only for a short time after a swipe from the
 * edge; before R the sticky immersive flags give the same behaviour.
 */
fun Window.hideSystemUI() {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    this.setDecorFitsSystemWindows(false)
    this.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
    this.insetsController?.systemBarsBehavior =
        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
  } else {
    @Suppress("DEPRECATION")
    decorView.apply {
      systemUiVisibility =
          (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
              View.SYSTEM_UI_FLAG_FULLSCREEN or
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
  }
}

/**
 * With attachToRoot true, the inflated layout is added to this group and LayoutInflater returns
 * this group; pass false to get the inflated root view back.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = true): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)!!

@JvmName("hideSystemUIOf")
fun hideSystemUI(window: Window) = window.hideSystemUI()

fun ViewGroup.inflate3(@LayoutRes layoutId: Int, attachToRoot: Boolean = true): View = inflate(layoutId, attachToRoot)

fun ViewGroup.inflateLayout(@LayoutRes layoutId: Int, attachToRoot: Boolean = true): View = inflate(layoutId, attachToRoot)

@JvmName("inflateLayoutOf")
fun inflateLayout(parent: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean = true): View = parent.inflate(layoutId, attachToRoot)

fun ViewGroup.inflateView(@LayoutRes layoutId: Int, attachToRoot: Boolean = true): View = inflate(layoutId, attachToRoot)

/**
 * KEYBOARD_NOKEYS means the device has no hardware keyboard, which is the case where the soft
 * keyboard is needed.
 */
private fun View.hasKeyboard() = resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS

val View.isVisible
  get() = (visibility == View.VISIBLE)

@JvmName("isViewVisible")
fun View.isVisible(): Boolean = isVisible

/**
 * The listener removes itself before running invoke, so the block runs once, on the next global
 * layout pass only.
 */
fun View.onLayoutFinish(invoke: () -> Unit) {
  val listener =
      object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          viewTreeObserver.removeOnGlobalLayoutListener(this)

          invoke.invoke()
        }
      }
  viewTreeObserver.addOnGlobalLayoutListener(listener)
}

fun View.requestKeyboardFocus() {
  requestFocus()
  if (!hasKeyboard()) {
    // SHOW_IMPLICIT asks for the soft keyboard without forcing it, and the request is skipped when
    // a hardware keyboard is present.
    context.inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
  }
}

fun View.rotateX(duration: Long, targetRotationX: Float) {
  val animator = ObjectAnimator.ofFloat(this, "rotationX", rotationX, targetRotationX)
  animator.apply {
    this.duration = duration
    this.interpolator = DecelerateInterpolator()
    addListener(
        object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator?) {
            // onAnimationEnd also runs after a cancel, so the view is left at the target angle
            // even when a newer rotation stops this one.
            this@rotateX.rotationX = targetRotationX
          }
        }
    )
    setAutoCancel(true)
    start()
  }
}

fun viewShowAnimated(view: View) = view.fadeIn()

@JvmName("showTranslucentNavigationOf")
fun showTranslucentNavigation(window: Window) = window.showTranslucentNavigation()

@JvmName("showSolidNavigationOf")
fun showSolidNavigation(window: Window) = window.showSolidNavigation()

@JvmName("rotateXOf")
fun rotateX(view: View, duration: Long, targetRotationX: Float) = view.rotateX(duration, targetRotationX)

@JvmName("fadeOutOf")
fun fadeOut(view: View) = view.fadeOut()

@JvmName("requestKeyboardFocusOf")
fun requestKeyboardFocus(view: View) = view.requestKeyboardFocus()
