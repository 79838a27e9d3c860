/*
 * Projects a list of geographic points to screen pixels so an osmdroid map can draw a line or a
 * closed shape. computeBounds converts the points to world pixels at a fixed map size, unwrapping
 * each point next to its predecessor, and records a center and a bounding box. computeDistances
 * caches segment lengths. Each of the two returns at once while its valid flag is set, and sets
 * the flag when it runs. drawOutline and computeOffsetCenter choose a whole-world offset that
 * brings the shape's center nearest the screen center. projectPoints then feeds each shifted point
 * to the clipper that updateClipBounds configures.
 */
package app.core;

import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

import org.osmdroid.views.MapView;

public final class PolylineOverlay {
    /**
     * Metres from each point to the one before it, with 0 at index 0, and one entry per point.
     */
    public double[] distances;
    /**
     * Interleaved x and y world pixels of each point, unwrapped, at the fixed map size
     * 1.152921504606847E18.
     */
    public long[] pixelCoords;
    public boolean pixelsValid;
    public boolean distancesValid;
    public final ArrayList points = new ArrayList<>();
    /**
     * Midpoint of the unwrapped pixel extent, at the same fixed map size as pixelCoords.
     */
    public final PointLong center = new PointLong();
    public final PathClipper clipper = new PathClipper();
    public final BoundingBox boundingBox = new BoundingBox();
    /**
     * Both wrap flags are overwritten from the projection in updateClipBounds. computeBounds and
     * the offset search read them.
     */
    public boolean horizontalWrap = true;
    public boolean verticalWrap = true;
    public final PointList pointList = new PointList();
    public final Path shape;
    public final SegmentTarget tileSource;
    public final PointBuffer tileSystem;
    public final boolean closed;

    /**
     * Line-segment mode: shape stays null, and a point buffer with half as many slots as the
     * segment float array has values is shared with the segments object.
     */
    public PolylineOverlay(LineSegments movie, boolean closed) {
        super();
        this.shape = null;
        this.tileSource = movie;
        this.tileSystem = new PointBuffer(((float[]) movie.lines).length / 2);
        movie.pointBuffer = this.tileSystem;
        this.closed = closed;
    }

    /**
     * Path mode: points go into the given Path through a path target, and there is no point
     * buffer.
     */
    public PolylineOverlay(Path path, boolean closed) {
        super();
        this.shape = path;
        this.tileSource = new PathSegmentTarget(new ImageReaderWrapper(path));
        this.tileSystem = null;
        this.closed = closed;
    }

    // Number of wrap steps that brings the point closest to the target
    public static int wrapOffset(double cx, double cy, double tx, double ty, long stepX, long stepY) {
        // Counts steps while each one strictly lowers the distance, and a tie stops it. For start
        // x 0, target 250 and step 100, the distances are 250, 150, 50, 50, so it returns 2. A
        // zero step returns 0.
        int steps = 0;
        double previous = 0.0;
        for (int step = 0; true; step++) {
            double current = MathUtils.distance(((((long) step) * stepX) + cx), ((((long) step) * stepY) + cy), tx, ty);
            if (steps != 0 && !(previous > current)) {
                break;
            }
            steps++;
            previous = current;
        }
        return steps - 1;
    }

    /**
     * Moves value by whole spans, first down and then up, while each move strictly brings it
     * closer to target. For target 10, value 95 and span 100: -5 is closer, -105 is not, and 95 is
     * not, so it returns -5.
     */
    public static double nearestWrap(double target, double value, double wrapSpan) {
        while (true) {
            double lower = value - wrapSpan;
            if (!(Math.abs(lower - target) < Math.abs(value - target))) {
                break;
            }
            value = lower;
        }
        while (true) {
            double upper = value + wrapSpan;
            if (!(Math.abs(upper - target) < Math.abs(value - target))) {
                break;
            }
            value = upper;
        }
        return value;
    }

    public final void drawOutline(MapProjection projection, boolean drawShape) {
        // A line needs at least two points, so smaller lists draw nothing.
        if (this.points.size() < 2) {
            return;
        }
        this.computeBounds();
        this.computeDistances();
        PointLong offset = new PointLong();
        // Ratio between the fixed map size of pixelCoords and the projection's current map size.
        double scale = 1.152921504606847E18 / projection.mapSize;
        PointLong centerPixel = projection.toProjectedPixels(this.center, scale, false, null);
        Rect screenRect = projection.screenRect;
        double cx = (screenRect.left + screenRect.right) / 2.0;
        double cy = (screenRect.top + screenRect.bottom) / 2.0;
        double tilePixelX = centerPixel.x;
        double tilePixelY = centerPixel.y;
        long wrapSpan = Math.round(projection.mapSize);
        int yForward = 0;
        int yReverse = 0;
        if (this.verticalWrap) {
            // Counts how many map heights downward and upward move the shape's center toward the
            // screen center. With vertical wrap off, both counts stay 0.
            yForward = PolylineOverlay.wrapOffset(tilePixelX, tilePixelY, cx, cy, 0L, wrapSpan);
            yReverse = PolylineOverlay.wrapOffset(tilePixelX, tilePixelY, cx, cy, 0L, -wrapSpan);
        }
        // The direction with the larger count sets the offset. On a tie the reverse count is used,
        // which gives 0 when neither direction helped.
        offset.y = wrapSpan * (yForward <= yReverse ? -yReverse : yForward);
        int xForward = 0;
        int xReverse = 0;
        if (this.horizontalWrap) {
            xForward = PolylineOverlay.wrapOffset(tilePixelX, tilePixelY, cx, cy, wrapSpan, 0L);
            xReverse = PolylineOverlay.wrapOffset(tilePixelX, tilePixelY, cx, cy, -wrapSpan, 0L);
        }
        offset.x = wrapSpan * (xForward <= xReverse ? -xReverse : xForward);
        PathClipper clipper = this.clipper;
        // init and finish bracket the points that projectPoints feeds in, so a pass must not be
        // cut off between them.
        clipper.init();
        this.projectPoints(projection, offset, this.closed, drawShape, this.clipper);
        clipper.finish();
    }

    /**
     * Reuses a caller's offset when one is given and returns the offset it used, so several passes
     * can share one wrap choice. With fewer than two points it returns the argument unchanged.
     */
    public final PointLong computeOffsetCenter(MapProjection projection, PointLong offset, boolean computePath) {
        if (this.points.size() < 2) {
            return offset;
        }
        this.computeBounds();
        this.computeDistances();
        PointLong finalOffset;
        if (offset != null) {
            finalOffset = offset;
        } else {
            finalOffset = new PointLong();
            double scale = 1.152921504606847E18 / projection.mapSize;
            PointLong centerPixel = projection.toProjectedPixels(this.center, scale, false, null);
            Rect screenRect = projection.screenRect;
            double cx = (screenRect.left + screenRect.right) / 2.0;
            double cy = (screenRect.top + screenRect.bottom) / 2.0;
            double tilePixelX = centerPixel.x;
            double tilePixelY = centerPixel.y;
            long wrapSpan = Math.round(projection.mapSize);
            int yForward = 0;
            int yReverse = 0;
            if (this.verticalWrap) {
                yForward = PolylineOverlay.wrapOffset(tilePixelX, tilePixelY, cx, cy, 0L, wrapSpan);
                yReverse = PolylineOverlay.wrapOffset(tilePixelX, tilePixelY, cx, cy, 0L, -wrapSpan);
            }
            finalOffset.y = wrapSpan * (yForward <= yReverse ? -yReverse : yForward);
            int xForward = 0;
            int xReverse = 0;
            if (this.horizontalWrap) {
                xForward = PolylineOverlay.wrapOffset(tilePixelX, tilePixelY, cx, cy, wrapSpan, 0L);
                xReverse = PolylineOverlay.wrapOffset(tilePixelX, tilePixelY, cx, cy, -wrapSpan, 0L);
            }
            finalOffset.x = wrapSpan * (xForward <= xReverse ? -xReverse : xForward);
        }
        PathClipper clipper = this.clipper;
        clipper.init();
        this.projectPoints(projection, finalOffset, this.closed, computePath, this.clipper);
        clipper.finish();
        if (this.closed) {
            this.shape.close();
        }
        return finalOffset;
    }

    /**
     * Divides each stored world pixel by the scale to reach the projection's map size, projects
     * it, and adds the offset. The point goes to pointList when writePath is set and to the filler
     * when one is given. When computePath is set, the first point is appended again to close the
     * ring.
     */
    public final void projectPoints(MapProjection projection, PointLong offset, boolean computePath, boolean writePath, PathClipper filler) {
        PointList pointList = this.pointList;
        // Setting size to 0 discards points left over from an earlier pass.
        pointList.size = 0;
        double scale = 1.152921504606847E18 / projection.mapSize;
        long cx = 0L;
        int i = 0;
        long cy = 0L;
        while (true) {
            long[] coords = this.pixelCoords;
            if (i >= coords.length) {
                break;
            }
            long pixelX = coords[i];
            long pixelY = coords[i + 1];
            long projectedX = projection.projectX((long) (pixelX / scale), false);
            long projectedY = projection.projectY((long) (pixelY / scale), false);
            long tilePixelX = projectedX + offset.x;
            long tilePixelY = projectedY + offset.y;
            if (writePath) {
                pointList.add(tilePixelX, tilePixelY);
            }
            if (filler != null) {
                filler.addPoint(tilePixelX, tilePixelY);
            }
            if (i == 0) {
                cy = tilePixelY;
                cx = tilePixelX;
            }
            i += 2;
        }
        if (computePath) {
            if (filler != null) {
                filler.addPoint(cx, cy);
            }
            if (writePath) {
                pointList.add(cx, cy);
            }
        }
    }

    public final void computeDistances() {
        if (this.distancesValid) {
            return;
        }
        this.distancesValid = true;
        double[] distances = this.distances;
        ArrayList points = this.points;
        // The array is reallocated only when the point count changed; otherwise the old one is
        // overwritten.
        if (distances == null || distances.length != points.size()) {
            this.distances = new double[points.size()];
        }
        int index = 0;
        double prevLat = 0.0;
        double prevLon = 0.0;
        for (GeoPosition point : (ArrayList<GeoPosition>) points) {
            if (index == 0) {
                this.distances[index] = 0.0;
            } else {
                // Haversine distance to the previous point, in metres
                double[] result = this.distances;
                // 0.017453292519943295 is pi/180, which converts degrees to radians.
                double lat = point.latitude * 0.017453292519943295;
                double prevLatRad = prevLat * 0.017453292519943295;
                double lon = point.longitude * 0.017453292519943295;
                double latitudeTerm = Math.pow(Math.sin((prevLatRad - lat) / 2.0), 2.0);
                double cosLat = Math.cos(lat);
                double cosProduct = Math.cos(prevLatRad) * cosLat;
                // Clamping to 1 keeps rounding from handing asin a value above 1, which would give
                // NaN. Haversine takes 2R times asin, so the factor is twice the earth radius.
                result[index] = Math.asin(Math.min(1.0,
                        Math.sqrt(Math.pow(Math.sin((prevLon * 0.017453292519943295 - lon) / 2.0), 2.0) * cosProduct + latitudeTerm)))
                        * 1.2756274E07;
            }
            prevLat = point.latitude;
            prevLon = point.longitude;
            index++;
        }
    }

    public final void computeBounds() {
        if (this.pixelsValid) {
            return;
        }
        this.pixelsValid = true;
        long[] pixelCoords = this.pixelCoords;
        ArrayList points = this.points;
        // The array is reallocated only when its length no longer matches two entries per point.
        if (pixelCoords == null || pixelCoords.length != points.size() * 2) {
            this.pixelCoords = new long[points.size() * 2];
        }
        TileSystemModel mapTileSystem = MapView.getTileSystem();
        double north = 0.0;
        double south = 0.0;
        double west = 0.0;
        long maxPx = 0L;
        long minPx = 0L;
        long maxPy = 0L;
        long minPy = 0L;
        long px = 0L;
        long py = 0L;
        int index = 0;
        double east = 0.0;
        for (GeoPosition point : (ArrayList<GeoPosition>) points) {
            double latitude = point.latitude;
            double previousWest = west;
            west = point.longitude;
            mapTileSystem.getClass();
            long x = TileSystemModel.longitudeToX(west, 1.152921504606847E18, false);
            long y = TileSystemModel.latitudeToY(latitude, 1.152921504606847E18, false);
            // The first point seeds every extreme and becomes the reference point for unwrapping
            // the next one.
            if (index == 0) {
                maxPy = y;
                minPy = maxPy;
                py = minPy;
                north = latitude;
                maxPx = x;
                minPx = maxPx;
                px = minPx;
                east = west;
                south = north;
            } else {
                if (this.horizontalWrap) {
                    // Moves x by whole world widths so it lies nearest the previous point's x. A
                    // line crossing the world edge then stays continuous instead of spanning the
                    // whole map.
                    x = Math.round(nearestWrap(px, x, 1.152921504606847E18));
                }
                if (this.verticalWrap) {
                    y = Math.round(nearestWrap(py, y, 1.152921504606847E18));
                }
                if (minPx > x) {
                    minPx = x;
                    previousWest = west;
                }
                if (maxPx < x) {
                    maxPx = x;
                    east = west;
                }
                if (minPy > y) {
                    minPy = y;
                    north = latitude;
                }
                if (maxPy < y) {
                    maxPy = y;
                    py = maxPy;
                    px = x;
                    west = previousWest;
                    south = latitude;
                } else {
                    py = y;
                    px = x;
                    west = previousWest;
                }
            }
            long[] coords = this.pixelCoords;
            int offset = index * 2;
            // In both branches px and py end up as this point's unwrapped x and y, which are
            // stored and then used as the reference for the next point.
            coords[offset] = px;
            coords[offset + 1] = py;
            index++;
        }
        // Because coordinates are unwrapped, this midpoint can lie outside a single world span.
        long centerX = (minPx + maxPx) / 2L;
        long centerY = (minPy + maxPy) / 2L;
        PointLong center = this.center;
        center.x = centerX;
        center.y = centerY;
        BoundingBox boundingBox = this.boundingBox;
        boundingBox.latNorth = north;
        boundingBox.lonEast = east;
        boundingBox.latSouth = south;
        boundingBox.lonWest = west;
        CameraUtils.getInstance();
    }

    /**
     * Sets a square clip region around the screen's center, measured from the origin of the screen
     * rect's own width and height. The half-size is 2.2 times the half-diagonal. For a 1080x1920
     * screen the half-diagonal is about 1101.45, the margin is 2423, and the x range is -1883 to
     * 2963.
     */
    public final void updateClipBounds(MapProjection projection) {
        Rect screenRect = projection.screenRect;
        int halfWidth = screenRect.width() / 2;
        int halfHeight = screenRect.height() / 2;
        int margin = (int) (Math.sqrt(halfHeight * halfHeight + halfWidth * halfWidth) * 2.0 * 1.1);
        long clipLeft = halfWidth - margin;
        long clipTop = halfHeight - margin;
        long clipRight = halfWidth + margin;
        long clipBottom = halfHeight + margin;

        Path pathEffect = this.shape;
        boolean closedPath = pathEffect != null;
        PathClipper clipper = this.clipper;
        clipper.left = clipLeft;
        clipper.top = clipTop;
        clipper.right = clipRight;
        clipper.bottom = clipBottom;
        // The corners are stored as (left, top), (left, bottom), (right, top), (right, bottom).
        clipper.cornerX[0] = clipLeft;
        clipper.cornerX[1] = clipLeft;
        clipper.cornerX[2] = clipRight;
        clipper.cornerX[3] = clipRight;
        clipper.cornerY[0] = clipTop;
        clipper.cornerY[1] = clipBottom;
        clipper.cornerY[2] = clipTop;
        clipper.cornerY[3] = clipBottom;
        clipper.target = this.tileSource;
        clipper.pointBuffer = this.tileSystem;
        // Path mode turns on exactly when this overlay was built around a Path.
        clipper.pathMode = closedPath;
        this.horizontalWrap = projection.horizontalWrap;
        this.verticalWrap = projection.verticalWrap;
    }
}
