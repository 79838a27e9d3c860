/*
 * Runs species recognition over a batch of photos and returns either a failure object or a ranked
 * list of candidates. recognize_0E7RQCE loads the taxonomy, opens one RecognitionEngine for the
 * whole batch, preprocesses each photo into a float buffer, and adds each class score, scaled by
 * the photo's organ weight, into a per-class total. buildTopResults then sorts those totals, turns
 * class indexes into candidates through toCandidate, and keeps at most five distinct binomials.
 * The RecognizeError singletons only supply the message text placed into each failure's
 * IllegalStateException.
 */
package com.zalvorio.cam.recognition;

import app.core.CollectionUtils;
import app.core.FloraEntry;
import app.core.PhotoPathCollector;
import kotlin.ResultKt;
import app.core.StringUtils;

import com.zalvorio.cam.recognition.fb.TaxonomyDatabase;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class RecognitionManager {
    public static final RecognitionManager INSTANCE = new RecognitionManager();
    /**
     * Cap on returned candidates; buildTopResults compares against the literal 5 rather than this
     * field, so the two must be changed together.
     */
    public static final int TOP_K = 5;

    private RecognitionManager() {
    }

    /**
     * Closed set of error kinds: the private constructor means only the nested classes can extend
     * it, and each is a stateless singleton carrying a fixed message string.
     */
    public static abstract class RecognizeError {
        private final String georgianMessage;

        private RecognizeError(String georgianMessage) {
            this.georgianMessage = georgianMessage;
        }

        public final String getGeorgianMessage() {
            return georgianMessage;
        }

        public static final class ModelLoad extends RecognizeError {
            
             public static final ModelLoad INSTANCE = new ModelLoad();

            private ModelLoad() {
                super("\u10db\u10dd\u10d3\u10d4\u10da\u10d8 \u10d5\u10d4\u10e0 \u10e9\u10d0\u10d8\u10e2\u10d5\u10d8\u10e0\u10d7\u10d0");
            }

            public String toString() {
                return "ModelLoad";
            }

            public int hashCode() {
                return -1301410395;
            }

            /**
             * Equality is by type alone, matching the constant hashCode, so any ModelLoad equals
             * the shared INSTANCE; the sibling classes follow the same pattern.
             */
            public boolean equals( Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ModelLoad)) {
                    return false;
                }
                return true;
            }
        }

        public static final class TaxonomyLoad extends RecognizeError {
             public static final TaxonomyLoad INSTANCE = new TaxonomyLoad();

            private TaxonomyLoad() {
                super("\u10db\u10dd\u10dc\u10d0\u10ea\u10d4\u10db\u10d7\u10d0 \u10d1\u10d0\u10d6\u10d0 \u10d5\u10d4\u10e0 \u10e9\u10d0\u10d8\u10e2\u10d5\u10d8\u10e0\u10d7\u10d0");
            }

             public String toString() {
                return "TaxonomyLoad";
            }

             public int hashCode() {
                return 266631713;
            }

             public boolean equals( Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof TaxonomyLoad)) {
                    return false;
                }
                return true;
            }
        }

        public static final class PhotoProcess extends RecognizeError {
             public static final PhotoProcess INSTANCE = new PhotoProcess();

            private PhotoProcess() {
                super("\u10e4\u10dd\u10e2\u10dd\u10e1 \u10d3\u10d0\u10db\u10e3\u10e8\u10d0\u10d5\u10d4\u10d1\u10d0 \u10d5\u10d4\u10e0 \u10db\u10dd\u10ee\u10d4\u10e0\u10ee\u10d3\u10d0");
            }

             public String toString() {
                return "PhotoProcess";
            }

             public int hashCode() {
                return 1512413735;
            }

             public boolean equals( Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof PhotoProcess)) {
                    return false;
                }
                return true;
            }
        }

        public static final class NoResults extends RecognizeError {
             public static final NoResults INSTANCE = new NoResults();

            private NoResults() {
                super("\u10e1\u10d0\u10ee\u10d4\u10dd\u10d1\u10d0 \u10d5\u10d4\u10e0 \u10db\u10dd\u10d8\u10eb\u10d4\u10d1\u10dc\u10d0");
            }

             public String toString() {
                return "NoResults";
            }

             public int hashCode() {
                return -1896378133;
            }

             public boolean equals( Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof NoResults)) {
                    return false;
                }
                return true;
            }
        }

    }

     /**
      * Returns Object because the result is either whatever ResultKt.createFailure builds or a
      * non-empty List of RecognitionCandidate, so callers must check which one they got.
      * Exceptions from the engine constructor or from forward are not caught here and propagate to
      * the caller.
      */
     public final Object recognize_0E7RQCE( File modelFile, File taxonomyFile, List<RecognitionImage> photos) throws Exception {
        // An empty batch is reported as NoResults before any file is opened.
        if (photos.isEmpty()) {
            return ResultKt.createFailure(new IllegalStateException(RecognizeError.NoResults.INSTANCE.getGeorgianMessage()));
        }

        TaxonomyDatabase taxonomy;
        // Any exception while loading the taxonomy becomes a TaxonomyLoad failure, and the
        // original cause is dropped.
        try {
            taxonomy = TaxonomyDatabase.Companion.load(taxonomyFile);
        } catch (Exception ignored) {
            return ResultKt.createFailure(new IllegalStateException(RecognizeError.TaxonomyLoad.INSTANCE.getGeorgianMessage()));
        }

        TaxonomyDatabase.Constants constants = taxonomy.constants();
        // Sum of organ-weighted scores per class index over all photos
        Map<Integer, Float> aggregated = new LinkedHashMap();

        // try-with-resources closes the engine on every exit, including the early PhotoProcess
        // return inside the loop.
        try (RecognitionEngine engine = new RecognitionEngine(modelFile)) {
            for (RecognitionImage image : photos) {
                FloatBuffer input = RecognitionPreprocessor.INSTANCE.preprocessFile(image.getFilePath());
                // A photo that cannot be decoded fails the whole batch, and scores already summed
                // for earlier photos are discarded.
                if (input == null) {
                    return ResultKt.createFailure(new IllegalStateException(RecognizeError.PhotoProcess.INSTANCE.getGeorgianMessage()));
                }
                float weight = taxonomy.organWeight(image.getOrgan().getTaxonomyKey());
                RecognitionEngine.ForwardOutput output = engine.forward(input);
                // getIndexes and getProbabilities are read as parallel arrays: entry i pairs a
                // class index with its score.
                for (int i = 0; i < output.getProbabilities().length; i++) {
                    int idx = output.getIndexes()[i];
                    float logit = output.getProbabilities()[i];
                    // Scores below the taxonomy's minimum are skipped, so a class that never
                    // clears the threshold gets no entry and cannot reach the results.
                    if (!(logit < constants.getMinScore())) {
                        int key = idx;
                        // Totals accumulate across photos: class 7 scoring 2.0 on a photo of
                        // weight 1.0 and 1.5 on one of weight 0.5 ends at 2.0 + 0.75 = 2.75.
                        Float f = (aggregated).get(idx);
                        if (f == null) {
                            f = Float.valueOf(0.0f);
                        }
                        (aggregated).put(key, Float.valueOf(f.floatValue() + (logit * weight)));
                    }
                }
            }
        }

        // Empty when every score in every photo fell below the minimum.
        if (aggregated.isEmpty()) {
            return ResultKt.createFailure(new IllegalStateException(RecognizeError.NoResults.INSTANCE.getGeorgianMessage()));
        }

        List<RecognitionCandidate> results = buildTopResults(taxonomy, aggregated);
        // Can still be empty when every surviving index maps to no species, or to a rejected or
        // blank name.
        if (results.isEmpty()) {
            return ResultKt.createFailure(new IllegalStateException(RecognizeError.NoResults.INSTANCE.getGeorgianMessage()));
        }
        return results;
    }

    /**
     * Walks the totals from highest to lowest, converting each to a candidate until five are
     * collected.
     */
    private List<RecognitionCandidate> buildTopResults(TaxonomyDatabase taxonomy, Map<Integer, Float> aggregated) {
        // Highest score first; one candidate per binomial, compared case-insensitively
        List sorted = CollectionUtils.sortedWith(aggregated.entrySet(), new Comparator<Map.Entry<? extends Integer, ? extends Float>>() {
            @Override public int compare(Map.Entry<? extends Integer, ? extends Float> o1, Map.Entry<? extends Integer, ? extends Float> o2) {
                // Arguments are swapped so that larger totals sort first.
                return Float.compare(o2.getValue(), o1.getValue());
            }
        });
        Set seen = new LinkedHashSet();
        List<RecognitionCandidate> results = new ArrayList();
        for (Object key : sorted) {
            Map.Entry<Integer, Float> ef =  (Map.Entry) key;
            int indexes =  ef.getKey().intValue();
            float score = ef.getValue().floatValue();
            // Checked before conversion, so no lookup is done once the list is full; null or
            // duplicate candidates do not count, so more than five entries may be examined.
            if (results.size() >= 5) {
                break;
            }
            RecognitionCandidate candidate = toCandidate(taxonomy, indexes, score);
            // seen.add returns false for a repeat, so when two class indexes share a binomial
            // differing only in case, only the higher-scored one is kept, e.g. Quercus robur at
            // 3.1 wins over quercus robur at 2.4.
            if (candidate != null && seen.add(candidate.getBinomial().toLowerCase(Locale.ROOT))) {
                results.add(candidate);
            }
        }
        return results;
    }

    /**
     * Returns null, which buildTopResults skips, when the index has no species, when the trimmed
     * binomial is blank or a reject label, or when the formatted display name is blank.
     */
    private RecognitionCandidate toCandidate(TaxonomyDatabase taxonomy, int paramIndex, float score) {
        TaxonomyDatabase.SpeciesInfo info = taxonomy.speciesAt(paramIndex);
        if (info == null) {
            return null;
        }
        String binomial = StringUtils.trim(info.getBinomial()).toString();
        if (StringUtils.isBlank(binomial) || RecognitionDisplayName.INSTANCE.isRejectLabel(binomial)) {
            return null;
        }
        String author = info.getAuthor();
        // The flora lookup is optional: without a match the Georgian name is null and
        // speciesFieldValue receives null.
        FloraEntry floraEntry = PhotoPathCollector.Companion.findSpecies(binomial);
        String displayName = RecognitionDisplayName.INSTANCE.formatDisplayName(binomial, author);
        if (StringUtils.isBlank(displayName)) {
            return null;
        }
        return new RecognitionCandidate(
                paramIndex,
                binomial,
                author,
                score,
                floraEntry != null ? floraEntry.georgian : null,
                RecognitionDisplayName.INSTANCE.speciesFieldValue(binomial, author, floraEntry),
                info.getId(),
                info.getGbifId(),
                info.getIllustrated(),
                displayName);
    }
}
