/*
 * Stacks a label, a progress spinner and an icon in one frame and keeps exactly one of them
 * visible through show, which fades the chosen view in over duration milliseconds. The click
 * wrapper ignores taps while the spinner is up, so the action runs once per loading cycle until
 * stopLoading, resetState, showSuccess or showFailure moves the button on. Callers own the end
 * state: nothing here leaves the spinner by itself.
 */
package com.qualaro.robin.kotlin.customWidget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.qualaro.model.AppConstants

/**
 * A button that turns into a spinner while its work runs, then shows a success or a failure icon.
 * A tap while idle starts the spinner and runs the click action.
 */
class RobinLoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val label = CustomTextView(context).apply { gravity = Gravity.CENTER; setTextColor(Color.WHITE) }
    private val progress = ProgressBar(context).apply { visibility = GONE }
    private val icon = ImageView(context).apply { visibility = GONE }
    private var successIcon: Drawable? = null
    private var failureIcon: Drawable? = null
    /**
     * Fade length in milliseconds, 300 unless setAnimationDuration changes it; a change applies
     * from the next show.
     */
    private var duration = 300L

    init {
        // parseColor throws IllegalArgumentException on a malformed color string, so construction
        // fails with it.
        setBackgroundColor(Color.parseColor(AppConstants.PRIMARY_COLOR))
        // 48dp in pixels: at density 2.0 this is 96.
        minimumHeight = (48 * resources.displayMetrics.density).toInt()
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setRobinLoadingButtonClick(action: () -> Unit) = setOnClickListener {
        // The spinner's visibility doubles as the busy flag.
        if (progress.visibility == VISIBLE) return@setOnClickListener
        startLoading()
        action()
    }

    fun startLoading() = show(progress)

    fun stopLoading() = resetState()

    fun showSuccess() = show(icon.apply { setImageDrawable(successIcon) })

    fun showFailure() = show(icon.apply { setImageDrawable(failureIcon) })

    fun resetState() = show(label)

    /** Shows one of the label, the spinner and the icon, fading it in. */
    private fun show(view: View) {
        // showSuccess and showFailure swap the icon's drawable before it is shown, so one icon
        // view serves both outcomes.
        listOf(label, progress, icon).forEach { it.visibility = if (it == view) VISIBLE else GONE }
        // Starting from transparent makes a repeated show of the same view fade in again.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).start()
    }

    fun setAnimationDuration(millis: Int): RobinLoadingButton = apply { duration = millis.toLong() }

    fun setSuccessIcon(drawable: Drawable?): RobinLoadingButton? = apply { successIcon = drawable }

    fun setFailureIcon(drawable: Drawable?): RobinLoadingButton = apply { failureIcon = drawable }

    fun setButtonText(text: String): RobinLoadingButton = apply { label.text = text }

    fun setProgressColor(color: Int): RobinLoadingButton = apply { progress.indeterminateTintList = ColorStateList.valueOf(color) }

    fun setButtonTextColor(color: String): RobinLoadingButton = apply { label.setTextColor(Color.parseColor(color)) }

    fun setButtonTextColorRes(color: Int): RobinLoadingButton = apply { label.setTextColor(ContextCompat.getColor(context, color)) }
}
