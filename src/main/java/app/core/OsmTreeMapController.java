/*
 * Implements the map host on an osmdroid MapView. attach sets up the view, the base layer and tap
 * handling, then tells the activity the map is ready. On each call renderTrees rebuilds the tree
 * markers and the selection circles and lines from scratch. It records what it adds in markers and
 * polylines so the next call removes exactly those overlays. showDistanceLine keeps one
 * replaceable line in selectionLine. Marker taps go to the function given to setOnMarkerSelected,
 * and taps on empty map clear the activity's selection.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeMapActivity;
import com.zalvorio.cam.data.TreeRecordEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

import shared.ClusterFilter;
import shared.MapHost;
import shared.MapLayer;
import shared.MapPoint;
import shared.MarkerSelection;
import shared.TreeLabels;

/**
 * Manages the map display in the tree map activity.
 * Handles tile sources, markers and polylines.
 */
public final class OsmTreeMapController implements MapHost {

    /**
     * attach centers the map here at zoom 12.
     */
    public static final GeoPoint DEFAULT_CENTER = new GeoPoint(41.7151, 44.8271); // Tbilisi, Georgia

    public final TreeMapActivity activity;
    public final MapView mapView;

    /**
     * Marker overlays added by the last renderTrees call; the next call removes each one from the
     * map and then empties the list.
     */
    public final ArrayList markers = new ArrayList();
    /**
     * Selection circles and connector lines from the last renderTrees call, cleaned up like
     * markers; it holds Polygon overlays as well as Polyline ones.
     */
    public final ArrayList polylines = new ArrayList();
    /**
     * The single line drawn by showDistanceLine, or null; it is kept out of polylines, so
     * renderTrees never removes it.
     */
    public Polyline selectionLine;

    /**
     * Satellite tiles for zoom 0 to 19 with 256-pixel tiles; setLayer's satellite cases choose
     * this or the MapTiler source.
     */
    public final XYTileSource esriSatelliteSource = new XYTileSource(
            "EsriSatellite",
            0,
            19,
            256,
            ".jpg",
            new String[]{"https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"}
    );
    /**
     * Only read in setLayer, for the satellite map types.
     */
    public MapTilerSatelliteLayer satelliteSource;

    /**
     * Set by attach; attach works on its parameter, while renderTrees and showDistanceLine take
     * colors and resources from the constructor's activity.
     */
    public TreeMapActivity attachedActivity;
    /**
     * Marker tap handler; while it is null, taps are still consumed but do nothing.
     */
    public Function1<? super MarkerSelection, Unit> listener;

    public OsmTreeMapController(TreeMapActivity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;
    }

    /**
     * Sets zoom 12 over DEFAULT_CENTER and the OSM layer, then adds the listeners, and calls
     * onMapReady last so the activity only sees a configured map.
     */
    @Override
    public void attach(TreeMapActivity activity) {
        this.attachedActivity = activity;

        mapView.setVisibility(View.VISIBLE);
        mapView.setMultiTouchControls(true);
        mapView.getController().setZoom(12.0);
        mapView.getController().setCenter(DEFAULT_CENTER);

        setLayer(MapLayer.OSM);

        // A tap on the map itself, not on a marker, closes the selected tree's panel.
        MapEventsOverlay overlay = new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                activity.clearSelection();
                // Returning false leaves the tap unhandled by this overlay.
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        });
        // Index 0 puts this overlay beneath all others; osmdroid offers taps to the topmost
        // overlays first, so a marker gets a tap before this empty-map handler does.
        mapView.getOverlays().add(0, overlay);

        // attach event listener
        mapView.addMapListener(new MapMoveListener(this));

        activity.onMapReady();
    }

    public void onDetach() { }

    @Override
    public void onDestroy() {
        // Only the tracking lists are emptied; the overlays stay on the MapView.
        markers.clear();
        polylines.clear();
        selectionLine = null;
    }

    @Override
    public void onResume() {
        // overlaysReversed walks a snapshot, so overlays added or removed during the walk are
        // neither visited nor skipped.
        for (Overlay overlay : mapView.getOverlayManager().overlaysReversed()) {
            overlay.onResume();
        }
    }

    @Override
    public void onPause() {
        // Pauses every overlay, walked in the same snapshot order as onResume.
        for (Overlay overlay : mapView.getOverlayManager().overlaysReversed()) {
            overlay.onPause();
        }
    }

    @Override
    public void moveTo(MapPoint location, float zoom) {
        mapView.getController().animateTo(new GeoPoint(location.latitude, location.longitude));
        mapView.getController().setZoom((double) zoom);
    }

    @Override
    public void setLayer(MapLayer type) {
        ITileSource tileSource;
        // The cases follow MapLayer's declaration order, so reordering the enum changes which
        // tiles each layer shows; cases 1 and 3 build the same source, and any other ordinal
        // throws.
        switch (type.ordinal()) {
            case 0:
                tileSource = TileSourceFactory.DEFAULT_TILE_SOURCE;
                break;
            case 1:
                // The blank check on this literal chooses between the lazily built MapTiler source
                // and esriSatelliteSource.
                tileSource = !StringUtils.isBlank("W3QnoHaMdrJEhqe7ilaT")
                        ? satelliteSource()
                        : esriSatelliteSource;
                break;
            case 2:
                // A new source is built each time this layer is chosen; its tile URLs come from
                // the override below, not from the base URL.
                tileSource = new XYTileSource("NAPR WMS",
                        0,
                        19,
                        256,
                        ".png",
                        new String[]{"http://mp.napr.gov.ge/WBR/service"}) {
                    // A WMS serves one GetMap box a tile, not zoom/x/y paths.
                    @Override
                    public String getTileURLString(long tileIndex) {
                        // Splits the osmdroid tile index into zoom, x and y, gets that tile's
                        // bounds, parses them into four numbers and passes them in order to the
                        // WMS URL builder.
                        double[] box = CadastreTileProvider.parseBbox(CadastreTileProvider.tileBounds(
                                MapTileIndex.getZoom(tileIndex), MapTileIndex.getX(tileIndex), MapTileIndex.getY(tileIndex)));
                        return CadastreTileProvider.buildWmsTileUrl(box[0], box[1], box[2], box[3]);
                    }
                };
                break;
            case 3:
                tileSource = !StringUtils.isBlank("W3QnoHaMdrJEhqe7ilaT")
                        ? satelliteSource()
                        : esriSatelliteSource;
                break;
            default:
                throw new IllegalStateException();
        }

        mapView.setTileSource(tileSource);
        // Redraws the map so the new tiles show.
        mapView.invalidate();
    }


    /**
     * Records missing either coordinate are skipped. Two or more points zoom to their box, exactly
     * one centers at zoom 16, and none leaves the map as it is.
     */
    @Override
    public void fitBounds(int padding, List records) {
        // Collect all points for bounding box calculation
        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
        for (Object item : records) {
            TreeRecordEntity record = (TreeRecordEntity) item;
            GeoPoint point = null;
            Double latitude = record.latitude;
            if (latitude != null) {
                Double longitude = record.longitude;
                if (longitude != null) {
                    point = new GeoPoint(latitude, longitude);
                }
            }
            if (point != null) {
                geoPoints.add(point);
            }
        }
        // Points (41.70, 44.80) and (41.72, 44.83) give north 41.72, east 44.83, south 41.70 and
        // west 44.80.
        if (geoPoints.size() >= 2) { // fit bounds.
            double minLat = Double.MAX_VALUE;
            double minLon = Double.MAX_VALUE;
            // -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the smallest positive
            // double and would give a wrong maximum when every coordinate is negative.
            double maxLat = -Double.MAX_VALUE;
            double maxLon = -Double.MAX_VALUE;

            for (GeoPoint point : geoPoints) {
                double lat = point.getLatitude();
                double lon = point.getLongitude();
                minLat = Math.min(minLat, lat);
                minLon = Math.min(minLon, lon);
                maxLat = Math.max(maxLat, lat);
                maxLon = Math.max(maxLon, lon);
            }
            BoundingBox boundingBox = new BoundingBox(maxLat, maxLon, minLat, minLon); // note the order! north lat, east lon, south lat, west lon
            // Deferred with post to run later on the UI thread; false turns off animation, and
            // padding is the border in pixels.
            mapView.post(() -> mapView.zoomToBoundingBox(boundingBox, false, padding));

        } else if (geoPoints.size() == 1) {
            // A single point has no extent to fit, so the map pans to it and uses a fixed close
            // zoom.
            mapView.getController().animateTo(geoPoints.get(0));
            mapView.getController().setZoom(16.0);
        }

    }

    /**
     * On each call the overlays this class owns are replaced. Old markers and shapes come off,
     * records are clustered for this zoom and selection, and shapes are drawn when two or more
     * clusters match. Then one marker is added for each position.
     */
    @Override
    public void renderTrees(List records, MapDisplaySettings displaySettings,
                              String referencePointId,
                              double zoom,
                              ClusterFilter selection) {

        // Clear existing markers
        for (Object marker : this.markers) {
            this.mapView.getOverlays().remove(marker);
        }
        this.markers.clear();

        // Clear existing polylines
        for (Object polyline : this.polylines) {
            this.mapView.getOverlays().remove(polyline);
        }
        this.polylines.clear();

        // Each item is a DisplayPosition, either one tree or a collapsed cluster; the list is
        // walked once for the selection and again for markers.
        ArrayList positions = ClusteringHelper.clusterRecords(records, zoom, selection);

        // Draw circles and lines around the selection
        if (selection != null) {
            ArrayList clusterMembers = new ArrayList();
            for (Object position : positions) {
                DisplayPosition cluster = (DisplayPosition) position;
                if (selection.matches(cluster.clusterMembers)) {
                    clusterMembers.add(cluster);
                }
            }
            // With fewer than two matching clusters, no circle or line is drawn.
            if (clusterMembers.size() >= 2) {
                GeoPoint center = new GeoPoint(selection.centerLatitude, selection.centerLongitude);
                int selectionColor = this.activity.getColor(R.color.accent);

                // Circle radius for the current zoom level
                double radiusMeters = ClusteringHelper.calculateClusterRadius(zoom, selection.centerLatitude);

                // Draw outer circle around selection
                Polygon outerCircle = new Polygon(this.mapView);
                // 48 points, one every 7.5 degrees; the angle starts at -π/2, so the first point
                // has cos 0 and sin -1.
                int numOuterSegments = 48;
                ArrayList<Pair<Double, Double>> outerPoints = new ArrayList<>();
                for (int i = 0; i < numOuterSegments; i++) {
                    // For i = 12 the angle is 2π·12/48 − π/2 = 0, which gives offsets
                    // (radiusMeters, 0) for offsetCoordinates.
                    double angle = 2 * Math.PI * i / numOuterSegments - Math.PI / 2;
                    double outerLatOffset = radiusMeters * Math.cos(angle);
                    double outerLonOffset = radiusMeters * Math.sin(angle);
                    outerPoints.add(ClusteringHelper.offsetCoordinates(selection.centerLatitude, selection.centerLongitude, outerLatOffset, outerLonOffset));
                }
                ArrayList<GeoPoint> outerGeoPoints = new ArrayList<>();
                for (Pair<Double, Double> pair : outerPoints) {
                    double lat = pair.getFirst();
                    double lon = pair.getSecond();
                    outerGeoPoints.add(new GeoPoint(lat, lon));
                }
                outerCircle.setPoints(outerGeoPoints);
                outerCircle.getFillPaint().setColor(Color.TRANSPARENT);
                outerCircle.getOutlinePaint().setColor(selectionColor);
                outerCircle.getOutlinePaint().setStrokeWidth(4.0f);
                // Index 0 puts the ring under the markers, which are appended at the end.
                this.mapView.getOverlays().add(0, outerCircle);
                this.polylines.add(outerCircle);

                // Draw inner circle around selection (smaller)
                Polygon circle = new Polygon(this.mapView);
                // The inner ring uses 24 points and a fixed 1.5 offset per axis at every zoom,
                // while the outer ring's radius depends on zoom.
                int numCircleSegments = 24;
                ArrayList<Pair<Double, Double>> circlePoints = new ArrayList<>();
                for (int i = 0; i < numCircleSegments; i++) {
                    double angle = 2 * Math.PI * i / numCircleSegments - Math.PI / 2;
                    double latOffset = 1.5 * Math.cos(angle);
                    double lonOffset = 1.5 * Math.sin(angle);
                    circlePoints.add(ClusteringHelper.offsetCoordinates(selection.centerLatitude, selection.centerLongitude, latOffset, lonOffset));
                }
                ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                for (Pair<Double, Double> pair : circlePoints) {
                    double lat = pair.getFirst();
                    double lon = pair.getSecond();
                    geoPoints.add(new GeoPoint(lat, lon));
                }
                circle.setPoints(geoPoints);
                // ARGB with alpha 0x33, about 20 percent opacity, so the fill is translucent.
                circle.getFillPaint().setColor(0x3340916C);
                circle.getOutlinePaint().setColor(selectionColor);
                circle.getOutlinePaint().setStrokeWidth(4.0f);
                this.mapView.getOverlays().add(0, circle);
                this.polylines.add(circle);

                // Draw lines from center to each cluster within radius
                for (Object clusterMember : clusterMembers) {
                    DisplayPosition cluster = (DisplayPosition) clusterMember;
                    Polyline line = new Polyline(this.mapView);
                    GeoPoint memberPoint = new GeoPoint(cluster.latitude, cluster.longitude);
                    line.setPoints(Arrays.asList(center, memberPoint));
                    line.getOutlinePaint().setColor(selectionColor);
                    line.getOutlinePaint().setStrokeWidth(4.0f);
                    // Lines also go in at index 0, below the markers.
                    this.mapView.getOverlays().add(0, line);
                    this.polylines.add(line);
                }
            }
        }

        // Add markers for each visible record
        for (Object position : positions) {
            DisplayPosition displayPosition = (DisplayPosition) position;
            TreeRecordEntity record = displayPosition.record;
            Pair<String, String> label = TreeLabels.labelFor(record, displaySettings);

            // A collapsed cluster shows its member count, for example 5 for five trees; a single
            // position shows its tree number.
            String displayNumber = displayPosition.isCollapsedCluster
                    ? String.valueOf(displayPosition.clusterMembers.size())
                    : TreeLabels.treeNumber(displayPosition.record);

            // Create new Marker
            Marker marker = new Marker(this.mapView);
            marker.setPosition(new GeoPoint(displayPosition.latitude, displayPosition.longitude, 0.0));
            // Anchoring at 0.5, 0.5 centers the round icon on the point.
            marker.setAnchor(0.5f, 0.5f);

            // A collapsed cluster never gets a photo, whatever the display setting says.
            String photoPath = displayPosition.isCollapsedCluster ? null : record.photoPath;
            boolean showPhotoOnMap = displaySettings.showPhotoOnMap && !displayPosition.isCollapsedCluster;
            Bitmap iconBitmap = MarkerIcons.createCircleBitmap(this.activity, photoPath, displayNumber, showPhotoOnMap);
            BitmapDrawable icon = new BitmapDrawable(this.activity.getResources(), iconBitmap);

            marker.setIcon(icon);
            marker.setTitle(label.getFirst());
            marker.setSnippet(label.getSecond());
            // A tap hands the marker's tree, its cluster and its position to the activity.
            marker.setOnMarkerClickListener((tapped, view) -> {
                if (this.listener != null) {
                    this.listener.invoke(new MarkerSelection(record, displayPosition.clusterMembers, displayPosition.isCollapsedCluster, displayPosition.latitude, displayPosition.longitude));
                }
                // Returning true marks the tap as handled, so the empty-map handler beneath does
                // not also clear the selection.
                return true;
            });

            // show infoWindow for reference point
            if (Objects.equals(record.id, referencePointId)) {
                marker.showInfoWindow();
            }

            // Appended after the shapes inserted at index 0, so markers draw on top.
            this.mapView.getOverlays().add(marker);
            this.markers.add(marker);
        }

        this.mapView.invalidate();
    }

    @Override
    public double currentZoom() {
        return mapView.getZoomLevelDouble();
    }

    @Override
    public void showDistanceLine(MapPoint start, MapPoint end) {
        // The previous line is removed first, so at most one exists; a null start or end only
        // clears it.
        Polyline line = this.selectionLine;
        if (line != null) this.mapView.getOverlays().remove(line);
        this.selectionLine = null;
        if (start != null && end != null) {
            Polyline polyline = new Polyline(this.mapView);
            polyline.setPoints(Arrays.asList(
                    new GeoPoint(start.latitude, start.longitude),
                    new GeoPoint(end.latitude, end.longitude)));
            polyline.getOutlinePaint().setColor(this.activity.getColor(R.color.accent));
            polyline.getOutlinePaint().setStrokeWidth(8.0f);
            this.selectionLine = polyline;
            this.mapView.getOverlays().add(this.selectionLine);
            this.mapView.invalidate();
        } else {
            this.mapView.invalidate();
        }

    }

    @Override
    public void setOnMarkerSelected(Function1<? super MarkerSelection, Unit> action) {
        this.listener = action;
    }

    /**
     * The osmdroid map shows the device's location through the activity's own overlay.
     */
    @Override
    public void enableMyLocation() {
    }

    /**
     * The MapTiler satellite source, made on first use.
     */
    public MapTilerSatelliteLayer satelliteSource() {
        // Built on first use and then reused, so every satellite switch shares one instance.
        if (this.satelliteSource == null) {
            this.satelliteSource = new MapTilerSatelliteLayer();
        }
        return this.satelliteSource;
    }
}
