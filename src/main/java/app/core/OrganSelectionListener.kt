/*
 * Tags one recognition photo with the chosen plant organ, redraws only that list item, then clears
 * earlier recognition results.
 */
package app.core

import com.zalvorio.cam.PlantRecognitionActivity
import com.zalvorio.cam.recognition.PlantOrganType
import com.zalvorio.cam.recognition.RecognitionImage

class OrganSelectionListener(
    private val activity: PlantRecognitionActivity,
    private val position: Int
) : (PlantOrganType) -> Unit {

    override fun invoke(organ: PlantOrganType) {
        val photos: MutableList<RecognitionImage> = activity.photos
        // position must be within photos, or this throws; the entry is swapped for a copy.
        photos[position] = photos[position].copy(organ = organ)
        activity.photoAdapter.notifyItemChanged(position)
        activity.resetResults()
    }
}
