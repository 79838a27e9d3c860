package com.zalvorio.cam;

import app.core.BorderOption;
import app.core.CoordDeque;
import app.core.MaskBuffer;
import app.core.MathUtils;
import app.core.TrunkCandidate;
import app.core.TrunkDetectionResult;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Picks the most likely trunk from a segmentation mask.
 *
 *   1. Flood-fill connected mask cells ≥ [MASK_THRESHOLD].
 *   2. Score each blob by mean mask confidence, horizontal centering,
 *      vertical position and relative area.
 *   3. Skip blobs that overlap a region that has already been measured.
 *   4. Return the best blob with its outline in image coords, decimated
 *      to roughly [MAX_OUTLINE_POINTS] points.
 */
public final class TrunkMaskAnalyzer {

    /** Mask values < this are treated as background. */
    private static final float MASK_THRESHOLD = 0.45f;

    /** Reject blobs whose bbox overlaps any previously-measured trunk bbox
     *  with IoU above this (0 = disjoint, 1 = identical). */
    private static final float OVERLAP_IOU_REJECT = 0.30f;

    /** Target number of outline points after decimation. */
    private static final int MAX_OUTLINE_POINTS = 64;

    /**
     * Holds no state; the visited array and candidate list are created per call.
     */
    public static final TrunkMaskAnalyzer INSTANCE = new TrunkMaskAnalyzer();
    private TrunkMaskAnalyzer() {}

    /**
     * @param mask                  mask buffer.
     * @param imageWidth            width of the underlying photo (for normalising).
     * @param imageHeight           height of the underlying photo.
     * @param alreadyMeasuredRegions image-coord RectFs of trunks already measured
     *                              for this photo. Candidates that heavily overlap
     *                              with these are rejected.
     */
    public final TrunkDetectionResult selectBestTrunk(
            MaskBuffer mask,
            int imageWidth,
            int imageHeight,
            List<? extends RectF> alreadyMeasuredRegions) {

        // Image pixels per mask cell: a 4000px-wide photo over a 256-cell mask gives 15.625. Mask
        // width and height must be nonzero.
        float scaleX = (float) imageWidth / mask.width;
        float scaleY = (float) imageHeight / mask.height;

        // Shared across all fills, so each cell joins at most one blob and the scan skips cells
        // already absorbed.
        boolean[] visited = new boolean[mask.width * mask.height];
        List<TrunkCandidate> candidates = new ArrayList<>();

        for (int y0 = 0; y0 < mask.height; y0++) {
            for (int x0 = 0; x0 < mask.width; x0++) {
                int idx0 = y0 * mask.width + x0;
                if (visited[idx0] || mask.data[idx0] < MASK_THRESHOLD) continue;

                List<BorderOption> pixels = floodFill(mask, x0, y0, visited);
                // Ignore tiny specks; a real trunk covers at least a few cells.
                if (pixels.size() < 24) continue;

                // Bounds start inverted so the first pixel sets all four.
                int minX = mask.width, maxX = 0, minY = mask.height, maxY = 0;
                float confSum = 0f;
                for (BorderOption p : pixels) {
                    int px = (Integer) p.first;
                    int py = (Integer) p.second;
                    if (px < minX) minX = px;
                    if (px > maxX) maxX = px;
                    if (py < minY) minY = py;
                    if (py > maxY) maxY = py;
                    confSum += mask.data[py * mask.width + px];
                }
                float meanConf = confSum / pixels.size();

                // Convert to image coords.
                float leftX  = minX * scaleX;
                // maxX is a cell index, so +1 makes the right edge exclusive: cells 10..19 at
                // scale 4 span 40..80, ten cells wide.
                float rightX = (maxX + 1) * scaleX;
                float topY   = minY * scaleY;
                float botY   = (maxY + 1) * scaleY;
                float bw = rightX - leftX;
                float bh = botY - topY;

                // Reject slivers that are clearly not a trunk (too small to measure).
                if (bw < imageWidth * 0.02f || bh < imageHeight * 0.03f) continue;

                float cx = (leftX + rightX) / 2f;
                float cy = (topY + botY) / 2f;
                RectF bounds = new RectF(leftX, topY, rightX, botY);

                // Reject blobs that overlap a region the user has already measured.
                boolean tooSimilar = false;
                // An empty list rejects nothing; only IoU strictly above 0.30 rejects.
                for (RectF prev : alreadyMeasuredRegions) {
                    if (iou(prev, bounds) > OVERLAP_IOU_REJECT) { tooSimilar = true; break; }
                }
                if (tooSimilar) continue;

                // Scoring — all normalised to [0,1], more = better.
                float confidence = MathUtils.coerceIn(meanConf, 0f, 1f);
                // Weights 0.35 + 0.30 + 0.25 + 0.10 sum to 1, so the score stays in [0,1].
                float score = 0f;
                score += 0.35f * confidence;
                // Horizontal centering of the trunk in the frame.
                float centerDx = Math.abs(cx - imageWidth / 2f) / MathUtils.coerceAtLeast(imageWidth / 2f, 1f);
                // A centre at x=3000 in a 4000px image gives centerDx 0.5 and adds 0.15.
                score += 0.30f * (1f - MathUtils.coerceIn(centerDx, 0f, 1f));
                // Vertical position: blobs lower in the frame score higher.
                float bottomness = MathUtils.coerceIn(cy / (float) imageHeight, 0f, 1f);
                score += 0.25f * bottomness;
                // Relative blob area: larger blobs score higher.
                float sizeRatio = (bw * bh) / (float) (imageWidth * imageHeight);
                score += 0.10f * MathUtils.coerceIn(sizeRatio, 0f, 1f);

                // Place Y 15% of the blob height above its bottom edge.
                float snappedY = MathUtils.coerceIn(botY - bh * 0.15f, topY, botY);

                // The y passed on is botY minus 15% of bh, clamped inside the box; botY 2800 and
                // bh 1000 give 2650.
                candidates.add(new TrunkCandidate(
                        leftX, rightX, snappedY, confidence, bounds, score, pixels));
            }
        }

        TrunkCandidate best = null;
        // Strict comparison keeps the earlier candidate on ties, i.e. the one seeded first in
        // row-major scan. Null when no blob survived.
        for (TrunkCandidate c : candidates) if (best == null || Float.compare(best.score, c.score) < 0) best = c;
        if (best == null) return null;

        // Only the winner's outline is built.
        List<PointF> outline = buildMaskOutline(best.pixels, mask.width, mask.height, scaleX, scaleY);
        return new TrunkDetectionResult(best.leftX, best.rightX, best.y,
                best.confidence, best.bounds, outline);
    }

    /**
     * One output: a value in [0, 1] is taken as a probability, and anything else goes through a
     * sigmoid (2.0 becomes about 0.88). Two or more outputs: only the first two count. An empty
     * array throws at out[0].
     */
    public static float toProbability(float[] out) {
        float score;
        if (out.length == 1) {
            score = out[0];
            // We don't know if it's logit or prob yet; apply sigmoid if needed
            if (!(0.0f <= score && score <= 1.0f)) {
                // Sigmoid of the raw score: 1 / (1 + e^-x).
                score = (float) (1.0 / (1.0 + Math.exp(-score)));
            }
        }
        else {
            float s0 = out[0];
            float s1 = out[1 > (out.length-1) ? (out.length-1) : 1];

            // If either is outside [0,1], assume logits and softmax
            boolean looksProb =
                    (0.0f <= s0 && s0 <= 1.0f) &&
                    (0.0f <= s1 && s1 <= 1.0f) &&
                    (s0 + s1 <= 1.01f); // tiny slack

            // Already probabilities, so the second class is taken as-is.
            if (looksProb) {
                score = s1;
            } else {
                // The max is subtracted before exp to keep the exponentials from overflowing. For
                // example, s0 = 1 and s1 = 3 give 1 / (1 + e^-2) ≈ 0.881.
                float maxLogit = Math.max(s0, s1);
                double e0 = Math.exp(s0 - maxLogit);
                double e1 = Math.exp(s1 - maxLogit);
                double sumE = e0 + e1;
                score = (float) (e1 / sumE);
            }
        }
        return score;
    }

    // ── flood fill + helpers ──────────────────────────────────────────────────

    /** 4-connected flood fill collecting every pixel ≥ MASK_THRESHOLD. */
    private List<BorderOption> floodFill(MaskBuffer mask, int startX, int startY, boolean[] visited) {
        List<BorderOption> out = new ArrayList<>();
        CoordDeque stack = new CoordDeque();
        stack.addLast(new BorderOption(startX, startY));

        while (!stack.isEmpty()) {
            // Explicit LIFO stack instead of recursion, so large blobs cannot overflow the call
            // stack.
            BorderOption p = (BorderOption) stack.removeLast();
            Integer vx = (Integer) p.first;
            Integer vy = (Integer) p.second;
            int x = vx;
            int y = vy;
            // Neighbours are pushed unchecked; out-of-range ones are dropped here after popping.
            if (x < 0 || x >= mask.width || y < 0 || y >= mask.height) continue;
            int i = y * mask.width + x;
            if (visited[i] || mask.data[i] < MASK_THRESHOLD) continue;
            // Marked on pop, not push: a cell may be pushed several times but is collected once.
            visited[i] = true;
            out.add(new BorderOption(x, y));
            stack.addLast(new BorderOption(x - 1, y));
            stack.addLast(new BorderOption(x + 1, y));
            stack.addLast(new BorderOption(x, y - 1));
            stack.addLast(new BorderOption(x, y + 1));
        }
        return out;
    }

    private float iou(RectF a, RectF b) {
        float l = Math.max(a.left, b.left);
        float t = Math.max(a.top, b.top);
        float r = Math.min(a.right, b.right);
        float bt = Math.min(a.bottom, b.bottom);
        // Rects that only touch share no area and give 0.
        if (r <= l || bt <= t) return 0f;
        float inter = (r - l) * (bt - t);
        float areaA = a.width() * a.height();
        float areaB = b.width() * b.height();
        float union = areaA + areaB - inter;
        // Guards against two zero-area rects.
        return union <= 0f ? 0f : inter / union;
    }

    private List<PointF> buildMaskOutline(List<BorderOption> pixels,
                                          int maskW, int maskH,
                                          float scaleX, float scaleY) {
        // Build a HashSet for O(1) neighbour lookup.
        HashSet<BorderOption> set = new HashSet<>(pixels.size() * 4 / 3 + 1);
        set.addAll(pixels);

        List<PointF> edge = new ArrayList<>();
        for (BorderOption p : pixels) {
            int x = (Integer) p.first;
            int y = (Integer) p.second;
            // A pixel is a border pixel if any 4-neighbour is outside the mask.
            // We sample that pixel's centre, not its corner, so the contour
            // hugs the trunk in image coordinates.
            BorderOption[] neighbours = {
                new BorderOption(x - 1, y), new BorderOption(x + 1, y),
                new BorderOption(x, y - 1), new BorderOption(x, y + 1)
            };
            boolean isBorder = false;
            for (BorderOption n : neighbours) {
                int nx = (Integer) n.first;
                int ny = (Integer) n.second;
                // Cells on the mask edge count as border even where the blob reaches the frame.
                if (nx < 0 || nx >= maskW || ny < 0 || ny >= maskH || !set.contains(n)) {
                    isBorder = true;
                    break;
                }
            }
            if (isBorder) {
                edge.add(new PointF((x + 0.5f) * scaleX, (y + 0.5f) * scaleY));
            }
        }
        if (edge.isEmpty()) return Collections.emptyList();

        // Sort the edge points by y, then by x.
        edge.sort(Comparator.<PointF>comparingDouble(p -> p.y).thenComparingDouble(p -> p.x));

        // Keep every stride-th point.
        int stride = Math.max(1, edge.size() / MAX_OUTLINE_POINTS);
        // Stride is floor(size / 64), so with 64 or more edge points the output holds 64 to 127
        // points; 200 points give stride 3 and 67 kept. Fewer than 64 are all kept.
        List<PointF> sampled = new ArrayList<>();
        int i = 0;
        for (PointF p : edge) {
            // Index 0 is always kept. The result is a sorted point set, not a traced contour, so
            // consecutive points need not be adjacent along the edge.
            if (i++ % stride == 0) sampled.add(p);
        }
        return sampled;
    }
}
