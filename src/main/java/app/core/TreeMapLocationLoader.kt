package app.core

import com.zalvorio.cam.TreeMapActivity

/**
 * Lets a coroutine call the tree map activity's own loadLocation.
 */
suspend fun loadTreeMapLocation(activity: TreeMapActivity) {
  activity.loadLocation()
}
