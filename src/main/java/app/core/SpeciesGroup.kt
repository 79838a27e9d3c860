package app.core

import com.zalvorio.cam.data.TreeRecordEntity

/** The records of one parcel in a report's tree table; code is the parcel's cadastral code. */
class SpeciesGroup(
    @JvmField val name: String,
    @JvmField val parcel: ParcelItem?,
    @JvmField val records: List<TreeRecordEntity>,
) {
    @JvmField val code: String? = parcel?.cadastralCode
}
