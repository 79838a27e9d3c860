package com.zalvorio.cam

/** Keys of the camera settings in "camera_prefs". */
object SettingsKeys {
    const val KEY_WATERMARK_POSITION = "watermark_position_index"
    const val KEY_WATERMARK_SIZE = "watermark_size_index"
    const val KEY_WATERMARK_COLOR = "watermark_color_index"
    const val KEY_WATERMARK_BG_MODE = "watermark_bg_mode_index"
}
