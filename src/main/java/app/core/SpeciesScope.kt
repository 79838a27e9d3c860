package app.core

/** Which species list the tree form and the species library show: the curated field list, the Caucasus flora, or both. */
enum class SpeciesScope { CURATED, CAUCASUS, ALL }
