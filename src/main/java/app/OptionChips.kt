/*
 * Builds the tree form's option buttons for each category. populateOptions empties the container
 * and adds one button per option, working out from the selection mode whether it is selected. It
 * can then add an "other" button. createOptionButton styles each button as filled when selected
 * and outlined when not. When an option has a colour, the button also gets a round dot of that
 * colour. The clicks only report back to the form through the given callbacks. The buttons show
 * the selection they were built with, so a change in selection is drawn by calling populateOptions
 * again.
 */
package app

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import app.core.ChipSelectionMode
import com.google.android.material.button.MaterialButton
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity

/** The option buttons of the tree form's categories (life form, cadastral unit, condition, note). */
object OptionChips {
    /**
     * Create a styled button for option selection
     */
    @JvmStatic
    fun createOptionButton(
        activity: TreeFormActivity,
        text: String,
        isSelected: Boolean,
        buttonColorArgb: Int?,
        onClick: () -> Unit
    ): MaterialButton {
        // The accent colour stands in only when no colour is given; it is used for the outline of
        // unselected buttons.
        val accentColor = buttonColorArgb ?: activity.getColor(R.color.accent)

        // The style attribute picks the filled look for a selected button and the outlined look
        // otherwise.
        val button = MaterialButton(
            activity,
            null,
            if (isSelected) com.zalvorio.cam.R.attr.materialButtonStyle 
            else com.zalvorio.cam.R.attr.materialButtonOutlinedStyle
        ).apply {
            this.text = text
            isAllCaps = false
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = activity.resources.getDimensionPixelSize(R.dimen.padding_compact)
            }
            
            if (isSelected) {
                if (buttonColorArgb != null) {
                    val darkenFactor = 0.35f
                    // Each channel becomes channel × 0.35 + 27.3, so the result always lies
                    // between 27 and 116. For example, red (255, 0, 0) gives (116, 27, 27).
                    val darkenedColor = Color.rgb(
                        ((Color.red(buttonColorArgb) * darkenFactor + 0.65f * 42).toInt()).coerceIn(0, 255),
                        ((Color.green(buttonColorArgb) * darkenFactor + 0.65f * 42).toInt()).coerceIn(0, 255),
                        ((Color.blue(buttonColorArgb) * darkenFactor + 0.65f * 42).toInt()).coerceIn(0, 255)
                    )
                    setBackgroundColor(darkenedColor)
                } else {
                    setBackgroundColor(activity.getColor(R.color.accent))
                }
                setTextColor(activity.getColor(R.color.white))
                strokeWidth = 0
            } else {
                strokeColor = ColorStateList.valueOf(accentColor)
                // A 2 dp outline, converted to pixels for the screen's density.
                strokeWidth = (2 * resources.displayMetrics.density).toInt()
                setTextColor(activity.getColor(R.color.white))
                // Clearing the tint keeps the outlined button from being filled with the theme
                // colour.
                backgroundTintList = null
            }

            // Add color dot if color is specified
            if (buttonColorArgb != null) {
                val dotSize = (10 * resources.displayMetrics.density).toInt()
                val colorDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(buttonColorArgb)
                    // Only a pure white dot gets a thin outline in the secondary text colour.
                    if (buttonColorArgb == Color.WHITE) {
                        setStroke(2, activity.getColor(R.color.text_secondary_on_dark))
                    }
                    setBounds(0, 0, dotSize, dotSize)
                }
                icon = colorDrawable
                iconSize = dotSize
                iconGravity = MaterialButton.ICON_GRAVITY_START
                iconPadding = dotSize
                // With no icon tint, the dot keeps its own colour instead of taking the button's
                // icon tint.
                iconTint = null
            }
            
            setOnClickListener { onClick() }
        }
        return button
    }

    @JvmStatic
    fun populateOptions(
        activity: TreeFormActivity,
        container: LinearLayout,
        options: ArrayList<String>,
        selectionMode: ChipSelectionMode,
        selectedSingle: String?,
        selectedMulti: Set<String>,
        includeOther: Boolean,
        isOtherSelected: Boolean,
        onSingleSelect: (String) -> Unit,
        onMultiToggle: (String, Boolean) -> Unit,
        onToggleOther: () -> Unit,
        colorMap: LinkedHashMap<String, Int>
    ) {
        // Every call rebuilds the buttons from scratch, so none from an earlier call remain.
        container.removeAllViews()
        
        options.forEach { option ->
            val isSelected = when (selectionMode) {
                ChipSelectionMode.SINGLE -> option == selectedSingle
                ChipSelectionMode.MULTI -> selectedMulti.contains(option)
            }
            val button = createOptionButton(
                activity,
                option,
                isSelected,
                colorMap[option]
            ) {
                when (selectionMode) {
                    ChipSelectionMode.SINGLE -> onSingleSelect(option)
                    // A multi-select option reports its new state: true when it was not selected
                    // before the click.
                    ChipSelectionMode.MULTI -> onMultiToggle(option, !selectedMulti.contains(option))
                }
            }
            container.addView(button)
        }
        
        if (includeOther) {
                        // The "other" button never gets a colour dot, because no colour is passed
                        // for it.
                        val otherButton = createOptionButton(
                activity,
                activity.getString(R.string.other_option),
                isOtherSelected,
                null
            ) { onToggleOther() }
            container.addView(otherButton)
        }
    }
}
