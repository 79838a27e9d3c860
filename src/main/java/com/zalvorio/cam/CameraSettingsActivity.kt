/*
 * Settings screen for the photo watermark. In onCreate it loads the saved position, size, text
 * colour, background style, background colour, background opacity and diameter-guide flag into
 * fields, binds them to radio groups, a switch, a seek bar and two rows of colour swatches, and
 * writes them to the camera_prefs store only when Save is pressed. Each watermark control's
 * listener updates its field and then calls updateWatermarkView, which rebuilds the preview text
 * from the fields alone. Back and Cancel finish without writing, so any edits are dropped.
 */
package com.zalvorio.cam

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import app.core.BackgroundStyle
import app.core.ColorOption
import app.core.WatermarkColor
import app.core.WatermarkOptions
import app.core.WatermarkPosition
import app.core.WatermarkSize
import app.core.applyEdgeToEdge
import app.core.applyPaddingInset
import com.zalvorio.cam.databinding.ActivityCameraSettingsBinding

class CameraSettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCameraSettingsBinding

    /**
     * The swatch currently drawn with the white ring in the text-colour row, or null before any
     * match or click; highlightSwatch uses it to reset the old ring.
     */
    private var selectedColorView: View? = null
    /**
     * The same kind of marker for the background-colour row, kept apart so a selection in one row
     * never clears the ring in the other.
     */
    private var selectedBgColorView: View? = null

    /**
     * These defaults are replaced in onCreate by the saved values before any view is bound.
     */
    private var watermarkPosition: WatermarkPosition = WatermarkPosition.BOTTOM_LEFT

    private var watermarkSize: WatermarkSize = WatermarkSize.MEDIUM

    private var watermarkColor: WatermarkColor = WatermarkColor.RED
    private var backgroundStyle: BackgroundStyle = BackgroundStyle.NONE
    private var backgroundColor: Int = Color.BLACK
    /**
     * Opacity on the 0–255 scale, taken from the seek bar's progress and shifted into the top byte
     * of the box colour in updateWatermarkView.
     */
    private var backgroundAlpha: Int = 160
    private var showDiameterGuide: Boolean = true

    companion object {
        const val DEFAULT_INDEX = 0

        /** Opens the settings screen; the project list's settings button calls it. */
        fun start(context: Context) {
            context.startActivity(Intent(context, CameraSettingsActivity::class.java))
        }
    }

    /**
     * Rebuilds the preview from the fields, so it is safe to call after any single field changes.
     * It sets the text colour and size, anchors the text with a gravity that has equal margins on
     * all sides, and then either clears the background or draws a rounded box.
     */
    private fun updateWatermarkView() {
        val tw = binding.previewWatermarkText
        val opts: ArrayList<ColorOption> = WatermarkOptions.colorOptions
        val colorInt = WatermarkOptions.colorValue(watermarkColor)
        val factor = WatermarkOptions.sizeScale(watermarkSize)

        tw.setTextColor(colorInt)
        // The base size of 32sp is scaled by the factor for the chosen size, so a factor of 1.25
        // would give 40sp.
        tw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f * factor)

        val margin = resources.getDimensionPixelSize(R.dimen.padding_screen)
        val lp = tw.layoutParams as FrameLayout.LayoutParams
        lp.gravity = when (watermarkPosition) {
            WatermarkPosition.TOP_LEFT -> Gravity.TOP or Gravity.START
            WatermarkPosition.TOP_RIGHT -> Gravity.TOP or Gravity.END
            WatermarkPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
            WatermarkPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
            WatermarkPosition.CENTER -> Gravity.CENTER
        }
        lp.setMargins(margin, margin, margin, margin)
        tw.layoutParams = lp

        // The alpha replaces the colour's own top byte. For example, alpha 160 (0xA0) with
        // Color.BLACK masks to 0x000000 and gives 0xA0000000, a black at about 63% opacity.
        val effectiveBgColor = (backgroundAlpha shl 24) or (backgroundColor and 0x00FFFFFF)

        when (backgroundStyle) {
            BackgroundStyle.NONE -> {
                // Zero is fully transparent, and the padding is reset so no leftover box padding
                // moves the text.
                tw.setBackgroundColor(0)
                tw.setPadding(0, 0, 0, 0)
            }
            BackgroundStyle.TEXT_BOX -> {
                val dp = resources.displayMetrics.density
                tw.background = GradientDrawable().apply {
                    setColor(effectiveBgColor)
                    cornerRadius = 8f * dp
                }
                val pad = (6 * dp).toInt()
                // Vertical padding is half the horizontal padding. At density 2 that is 12px on
                // the sides and 6px above and below.
                tw.setPadding(pad, pad / 2, pad, pad / 2)
            }
        }
    }

    /**
     * Builds one circular swatch with a thin grey outline. A width of 0 together with a column
     * weight of 1 makes the swatches in a row share the grid's width equally, while the height
     * stays fixed at 44dp.
     */
    private fun createColorSwatch(color: Int): View {
        val displayMetrics = resources.displayMetrics
        val dp = displayMetrics.density
        val swatchSize = (44 * dp).toInt()
        val swatchMargin = (6 * dp).toInt()

        return View(this).apply {
            val layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f)
            )
            layoutParams.width = 0
            layoutParams.height = swatchSize
            layoutParams.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin)
            this.layoutParams = layoutParams

            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke((2 * dp).toInt(), 0xFF444444.toInt())
            }
            background = drawable
        }
    }

    /**
     * Moves the white ring to the given swatch. It first restores the grey 2dp outline on the
     * previous selection for the same row, then draws a 3dp white outline. Clicking the already
     * selected swatch resets it and then rings it again, so it stays highlighted.
     */
    private fun highlightSwatch(swatch: View, isBgColor: Boolean = false) {
        val dp = resources.displayMetrics.density
        val prevRef = if (isBgColor) selectedBgColorView else selectedColorView

        // Reset previous selection
        (prevRef?.background as? GradientDrawable)?.let {
            it.setStroke((2 * dp).toInt(), 0xFF444444.toInt())
        }

        // Apply white highlight to current
        val highlight: GradientDrawable? = swatch.background as? GradientDrawable
        highlight?.setStroke((3 * dp).toInt(), Color.WHITE)

        if (isBgColor) {
            selectedBgColorView = swatch
        } else {
            selectedColorView = swatch
        }
    }

    private fun updateAlphaLabel() {
        // Integer division truncates the value. For example, 160 gives 16000 / 255 = 62%, and 255
        // gives 100%.
        val percent = backgroundAlpha * 100 / 255
        binding.alphaValueText.text = "$percent%"
    }

    /**
     * Shows the background-colour section only for a text-box style.
     */
    private fun updateBackgroundVisibility() {
        val visible = backgroundStyle != BackgroundStyle.NONE
        binding.bgColorSection.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // The scroll is posted so it runs after the now-visible section has been laid out.
            // Without this, the child's bottom would not yet include the new section.
            binding.settingsScroll.post {
                val bottom = binding.settingsScroll.getChildAt(0)?.bottom ?: 0
                binding.settingsScroll.smoothScrollTo(0, bottom)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCameraSettingsBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        applyEdgeToEdge()
        binding.cameraSettingsTitle.applyPaddingInset(top = true)

        binding.backButton.setOnClickListener {
            finish()
            overridePendingTransition(
                com.zalvorio.cam.R.anim.slide_in_left,
                com.zalvorio.cam.R.anim.slide_out_right
            )
        }

        binding.saveButton.setOnClickListener {
            val p = getSharedPreferences("camera_prefs", MODE_PRIVATE)
            // A synchronous commit makes sure the values are written before finish. The last three
            // keys are plain strings, and they must match the keys read back in onCreate.
            p.edit(commit = true) {
                putInt(SettingsKeys.KEY_WATERMARK_POSITION, WatermarkOptions.positionToInt(watermarkPosition))
                putInt(SettingsKeys.KEY_WATERMARK_SIZE, WatermarkOptions.sizeToInt(watermarkSize))
                putInt(SettingsKeys.KEY_WATERMARK_COLOR, WatermarkOptions.colorToInt(watermarkColor))
                putInt(SettingsKeys.KEY_WATERMARK_BG_MODE, WatermarkOptions.bgModeToInt(backgroundStyle))
                putInt("watermark_bg_color", backgroundColor)
                putInt("watermark_bg_alpha", backgroundAlpha)
                putBoolean("show_diameter_base_guide", showDiameterGuide)
            }
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        binding.cancelButton.setOnClickListener {
            finish()
            overridePendingTransition(com.zalvorio.cam.R.anim.slide_in_left, com.zalvorio.cam.R.anim.slide_out_right)
        }

        // The fields are loaded before any control is set, so each control starts from the saved
        // state.
        watermarkPosition = WatermarkOptions.loadPosition(this)

        watermarkSize = WatermarkOptions.loadSize(this)

        watermarkColor = WatermarkOptions.loadColor(this)

        backgroundStyle = WatermarkOptions.loadBackgroundStyle(this)
        backgroundColor = getSharedPreferences("camera_prefs", MODE_PRIVATE).getInt("watermark_bg_color", Color.BLACK)
        backgroundAlpha = getSharedPreferences("camera_prefs", MODE_PRIVATE).getInt("watermark_bg_alpha", 160)
        showDiameterGuide = getSharedPreferences("camera_prefs", MODE_PRIVATE).getBoolean("show_diameter_base_guide", true)

        // The initial state is set before the listener is attached, so restoring the saved value
        // does not fire the listener.
        binding.diameterBaseGuideSwitch.isChecked = showDiameterGuide
        binding.diameterBaseGuideSwitch.setOnCheckedChangeListener { _, isChecked ->
            showDiameterGuide = isChecked
        }

        // The groups are checked here, but their listeners are only attached further down. This
        // way the initial check does not trigger updateWatermarkView before the swatches exist.
        binding.watermarkPositionGroup.check(
            when (watermarkPosition) {
                WatermarkPosition.TOP_LEFT -> R.id.posTopLeft
                WatermarkPosition.TOP_RIGHT -> R.id.posTopRight
                WatermarkPosition.BOTTOM_LEFT -> R.id.posBottomLeft
                WatermarkPosition.BOTTOM_RIGHT -> R.id.posBottomRight
                WatermarkPosition.CENTER -> R.id.posCenter
            }
        )

        binding.watermarkSizeGroup.check(
            when (watermarkSize) {
                WatermarkSize.SMALL -> R.id.sizeSmall
                WatermarkSize.MEDIUM -> R.id.sizeMedium
                WatermarkSize.LARGE -> R.id.sizeLarge
            }
        )

        binding.watermarkBgModeGroup.check(
            when (backgroundStyle) {
                BackgroundStyle.NONE -> R.id.bgNone
                BackgroundStyle.TEXT_BOX -> R.id.bgTextBox
            }
        )

        // The progress is restored before the seek bar listener is added.
        binding.bgAlphaSeekBar.progress = backgroundAlpha
        updateAlphaLabel()
        updateBackgroundVisibility()



        WatermarkOptions.colorOptions.forEach { option: ColorOption ->
            val view = createColorSwatch(option.swatchColor)
            view.setOnClickListener {
                watermarkColor = option.color
                updateWatermarkView()
                highlightSwatch(view)
            }
            binding.textColorRow.addView(view)

            // Only a swatch whose option equals the loaded colour gets the ring. If none matches,
            // no swatch is ringed until the user clicks one.
            if (option.color == watermarkColor) {
                highlightSwatch(view)
            }
        }

        WatermarkOptions.backgroundColors.forEach { color ->
            val view = createColorSwatch(color)
            view.setOnClickListener {
                backgroundColor = color
                updateWatermarkView()
                highlightSwatch(view, isBgColor = true)
            }
            binding.bgColorRow.addView(view)

            // A saved background colour that is not in backgroundColors leaves this row without a
            // highlighted swatch.
            if (color == backgroundColor) {
                highlightSwatch(view, isBgColor = true)
            }
        }

        binding.watermarkPositionGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.posTopLeft     -> watermarkPosition = WatermarkPosition.TOP_LEFT
                R.id.posTopRight    -> watermarkPosition = WatermarkPosition.TOP_RIGHT
                R.id.posBottomLeft  -> watermarkPosition = WatermarkPosition.BOTTOM_LEFT
                R.id.posBottomRight -> watermarkPosition = WatermarkPosition.BOTTOM_RIGHT
                R.id.posCenter      -> watermarkPosition = WatermarkPosition.CENTER
            }
            updateWatermarkView()
        }

        binding.watermarkSizeGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.sizeSmall  -> watermarkSize = WatermarkSize.SMALL
                R.id.sizeMedium -> watermarkSize = WatermarkSize.MEDIUM
                R.id.sizeLarge  -> watermarkSize = WatermarkSize.LARGE
            }
            updateWatermarkView()
        }

        binding.watermarkBgModeGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.bgNone    -> backgroundStyle = BackgroundStyle.NONE
                R.id.bgTextBox -> backgroundStyle = BackgroundStyle.TEXT_BOX
            }
            updateBackgroundVisibility()
            updateWatermarkView()
        }

        binding.bgAlphaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The value is read back from the bar, which keeps it within the bar's range. It
                // falls back to the same 160 default only when the bar reference is null.
                backgroundAlpha = seekBar?.progress ?: 160
                updateAlphaLabel()
                updateWatermarkView()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // One initial render after every field and view is in place.
        updateWatermarkView()
    }
}
