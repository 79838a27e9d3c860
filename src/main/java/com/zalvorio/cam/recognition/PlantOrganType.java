/*
 * Lists the plant parts offered before identification, each pairing a Georgian label with a
 * taxonomy key. Because two constants share one key, a key does not map back to a single constant.
 * Companion.getSelectionOrder supplies a fixed picking order that differs from declaration order.
 */
package com.zalvorio.cam.recognition;

import app.core.ArrayUtils;

import java.util.List;

/** Plant part the user picks before identification, with its Georgian label and taxonomy key. */
public enum PlantOrganType {
    LEAF("ფოთოლი", "leaf"),
    FLOWER("ყვავილი", "flower"),
    FRUIT("ნაყოფი", "fruit"),
    BARK("ქერქი", "bark"),
    BRANCH("ღერო / ტოტი", "branch"),
    HABIT("მთლიანი ხე", "habit"),
    BUD("კვირტი", "bud"),
    SEED("თესლი", "seed"),
    AERIAL("საჰაერო ფოტო", "aerial"),
    /** Any other part; uses the habit taxonomy key. */
    OTHER("სხვა", "habit");

    public static final Companion Companion = new Companion();

    private final String georgianLabel;
    private final String taxonomyKey;

    PlantOrganType(String georgianLabel, String taxonomyKey) {
        this.georgianLabel = georgianLabel;
        this.taxonomyKey = taxonomyKey;
    }

    public final String getGeorgianLabel() {
        return georgianLabel;
    }

    public final String getTaxonomyKey() {
        return taxonomyKey;
    }

    public static final class Companion {
        private Companion() {}

        public final List<PlantOrganType> getSelectionOrder() {
            return selectionOrder;
        }
    }

    /**
     * Holds each of the ten constants exactly once, reordered so that BRANCH and BARK follow LEAF
     * ahead of FLOWER and FRUIT. It is built after the constants are initialised, so it has no
     * null entries.
     */
    private static final List<PlantOrganType> selectionOrder =
            ArrayUtils.toList(new PlantOrganType[]{
                LEAF, BRANCH, BARK, FLOWER, FRUIT, HABIT, BUD, SEED, AERIAL, OTHER
            });
}
