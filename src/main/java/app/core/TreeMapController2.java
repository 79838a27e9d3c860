package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeMapActivity;
import com.zalvorio.cam.data.TreeRecordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osmdroid.views.MapView;

/**
 * Manages the map display in the tree map activity.
 * Handles tile sources, markers and polylines.
 */
public final class TreeMapController2 implements MapEventHandler {

    /**
     * Starting point for attach(); zoom 12 is set just before it.
     */
    public static final MapPoint DEFAULT_CENTER = new MapPoint(41.7151, 44.8271); // Tbilisi, Georgia

    public final TreeMapActivity activity;
    public final MapView mapView;

    /**
     * Holds the markers added by updateMarkers, so the next call can remove exactly these from the
     * map before drawing new ones.
     */
    public final ArrayList markers = new ArrayList();
    /**
     * Holds the selection circles and connector lines from updateMarkers, removed and rebuilt on
     * every call just like markers.
     */
    public final ArrayList polylines = new ArrayList();
    /**
     * The drag-selection line, kept apart from polylines so showSelection can replace it without
     * touching the cluster drawing.
     */
    public PolylineOverlay selectionLine;

    public final WebTileSource esriSatelliteSource = new WebTileSource(
            "EsriSatellite",
            0,
            19,
            256,
            ".jpg",
            new String[]{"https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"},
            3
    );
    /**
     * Only read in setMapType, for the satellite map types.
     */
    public final LazyValue tileSourceProvider = new LazyValue(new ChipFilterProvider(0));

    public TreeMapActivity attachedActivity;
    public DeferredAction listener;

    public TreeMapController2(TreeMapActivity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;
    }

    /**
     * Order matters: the map is shown and centered, street tiles are set, the callback overlay and
     * move listener are added, and only then is the activity told via startMap.
     */
    @Override
    public void attach(TreeMapActivity activity) {
        this.attachedActivity = activity;

        mapView.setVisibility(View.VISIBLE);
        mapView.setMultiTouchControls(true);
        ((MapViewController) mapView.getController()).map.setZoom(12.0);
        ((MapViewController) mapView.getController()).setCenter(DEFAULT_CENTER);

        setMapType(MapType.OSM);

        CallableAdapter adapter = new CallableAdapter(activity, 21);
        CallbackOverlay overlay = new CallbackOverlay();
        overlay.callback = adapter;
        // Index 0 is drawn first, so this overlay sits beneath every marker and line added later.
        mapView.getOverlays().add(0, overlay);

        // attach event listener
        mapView.l1.add(new MapMoveListener(this));

        activity.startMap();
    }

    @Override
    public void onDetach() { }

    /**
     * Only drops references here; the overlays themselves stay in the map view's overlay list.
     */
    @Override
    public void onDestroy() {
        markers.clear();
        polylines.clear();
        selectionLine = null;
    }

    /**
     * Resumes every overlay, topmost first.
     */
    @Override
    public void onResume() {
        OverlayStack overlayManager = (OverlayStack) mapView.getOverlayManager();
        while (true) {
            ListIterator iterator;
            try {
                CopyOnWriteArrayList overlays = overlayManager.overlays;
                // The list can shrink between size() and listIterator(), which throws; the catch
                // then retries with a fresh size.
                iterator = overlays.listIterator(overlays.size());
            } catch (IndexOutOfBoundsException e) {
                // the list changed size in between; try again
                continue;
            }
            // walk the overlays from top to bottom
            ReverseOverlayIterator reversed = new ReverseOverlayIterator(iterator);
            // The iterator walks a snapshot, so overlays added or removed during the walk are
            // neither visited nor skipped.
            while (reversed.delegate.hasPrevious()) {
                ((MapOverlay) reversed.next()).onResume();
            }
            // One full pass is enough; the loop only repeats after the exception above.
            return;
        }
    }

    /**
     * Same walk as onResume, pausing each overlay topmost first.
     */
    @Override
    public void onPause() {
        OverlayStack overlayManager = (OverlayStack) mapView.getOverlayManager();
        while (true) {
            ListIterator iterator;
            try {
                CopyOnWriteArrayList overlays = overlayManager.overlays;
                iterator = overlays.listIterator(overlays.size());
            } catch (IndexOutOfBoundsException e) {
                // the list changed size in between; try again
                continue;
            }
            // walk the overlays from top to bottom
            ReverseOverlayIterator reversed = new ReverseOverlayIterator(iterator);
            while (reversed.delegate.hasPrevious()) {
                ((MapOverlay) reversed.next()).onPause();
            }
            return;
        }
    }

    /**
     * The pan is animated, but the zoom is applied at once.
     */
    @Override
    public void moveTo(LatLon location, float zoom) {
        ((MapViewController) mapView.getController()).animateTo(new MapPoint(location.latitude, location.longitude), null);
        ((MapViewController) mapView.getController()).map.setZoom(zoom);
    }

    /**
     * Chooses tiles by the enum's ordinal: 0 gives the default source, 1 and 3 the satellite
     * choice, 2 a WMS service. Any other ordinal throws.
     */
    @Override
    public void setMapType(MapType type) {
        MapTileSource tileSource;
        switch (type.ordinal()) {
            case 0:
                tileSource = TileSourceDefaults.DEFAULT_SOURCE;
                break;
            case 1:
                tileSource = !StringUtils.isBlank("W3QnoHaMdrJEhqe7ilaT")
                        ? (SatelliteTileSource) tileSourceProvider.get()
                        : esriSatelliteSource;
                break;
            case 2:
                tileSource = new WebTileSource("NAPR WMS",
                        0,
                        19,
                        256,
                        ".png",
                        new String[]{"http://mp.napr.gov.ge/WBR/service"},
                        0);
                break;
            case 3:
                tileSource = !StringUtils.isBlank("W3QnoHaMdrJEhqe7ilaT")
                        ? (SatelliteTileSource) tileSourceProvider.get()
                        : esriSatelliteSource;
                break;
            default:
                throw new UnmatchedBranchException();
        }

        // Redraw so the new tiles replace the old ones on screen.
        mapView.setTileSource(tileSource);
        mapView.invalidate();
    }


    /**
     * Records missing either coordinate are skipped. Two or more points fit the view to their
     * bounds, one point centers at zoom 16, and none leaves the view unchanged.
     */
    @Override
    public void showRecords(int id, List records) {
        // Collect all points for bounding box calculation
        ArrayList<MapPoint> geoPoints = new ArrayList<>();
        for (Object item : records) {
            TreeRecordEntity record = (TreeRecordEntity) item;
            MapPoint point = null;
            Double latitude = record.latitude;
            if (latitude != null) {
                Double longitude = record.longitude;
                if (longitude != null) {
                    point = new MapPoint(latitude, longitude);
                }
            }
            if (point != null) {
                geoPoints.add(point);
            }
        }
        if (geoPoints.size() >= 2) { // fit bounds.
            // Starting at the extremes lets the first point set all four bounds. The lower start
            // is -MAX_VALUE because MIN_VALUE is the smallest positive double.
            double minLat = Double.MAX_VALUE;
            double minLon = Double.MAX_VALUE;
            double maxLat = -Double.MAX_VALUE;
            double maxLon = -Double.MAX_VALUE;

            for (MapPoint point : geoPoints) {
                double lat = point.latitude;
                double lon = point.longitude;
                minLat = Math.min(minLat, lat);
                minLon = Math.min(minLon, lon);
                maxLat = Math.max(maxLat, lat);
                maxLon = Math.max(maxLon, lon);
            }
            // Points (41.70, 44.80) and (41.72, 44.85) give north 41.72, east 44.85, south 41.70,
            // west 44.80.
            LatLonBounds boundingBox = new LatLonBounds(maxLat, maxLon, minLat, minLon); // note the order! north lat, east lon, south lat, west lon
            // Runs later from the view's message queue rather than zooming right away.
            mapView.post(new ZoomToBoundsTask(this, boundingBox, 24));

        } else if (geoPoints.size() == 1) {
            ((MapViewController) mapView.getController()).animateTo((MapPoint) CollectionUtils.first(geoPoints), null);
            ((MapViewController) mapView.getController()).map.setZoom(16.0);
        }

    }

    /**
     * Rebuilds the map contents from scratch on each call: old overlays are removed, records are
     * clustered for this zoom, selection shapes are drawn, then one marker is added per position.
     */
    @Override
    public void updateMarkers(List records, MapDisplaySettings displaySettings,
                              String referencePointId,
                              double zoom,
                              SelectionArea selection) {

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

        ArrayList positions = ClusteringHelper.clusterRecords(records, zoom, selection);

        // Draw circles and lines around the selection
        if (selection != null) {
            ArrayList clusterMembers = new ArrayList();
            for (Object position : positions) {
                DisplayPosition cluster = (DisplayPosition) position;
                if (selection.contains(cluster.clusterMembers)) {
                    clusterMembers.add(cluster);
                }
            }
            // With fewer than two clusters inside the selection, no circles or lines are drawn.
            if (clusterMembers.size() >= 2) {
                MapPoint center = new MapPoint(selection.referenceCenterLat, selection.referenceCenterLon);
                int selectionColor = this.activity.getColor(R.color.accent);

                // Circle radius for the current zoom level
                double radiusMeters = ClusteringHelper.clusterRadiusInMeters(zoom, selection.referenceCenterLat);

                // Draw outer circle around selection
                PolylineOverlay outerCircle = new PolylineOverlay(0);
                int numOuterSegments = 48;
                ArrayList<ValuePair> outerPoints = new ArrayList<>();
                for (int i = 0; i < numOuterSegments; i++) {
                    // The step is 360/48 = 7.5 degrees. At i = 0 the angle is -π/2, which gives
                    // lat offset 0 and lon offset -radiusMeters.
                    double angle = 2 * Math.PI * i / numOuterSegments - Math.PI / 2;
                    double outerLatOffset = radiusMeters * Math.cos(angle);
                    double outerLonOffset = radiusMeters * Math.sin(angle);
                    outerPoints.add(ClusteringHelper.offsetLatLng(selection.referenceCenterLat, selection.referenceCenterLon, outerLatOffset, outerLonOffset));
                }
                ArrayList outerGeoPoints = new ArrayList();
                for (ValuePair pair : outerPoints) {
                    double lat = ((Number) pair.first).doubleValue();
                    double lon = ((Number) pair.second).doubleValue();
                    outerGeoPoints.add(new MapPoint(lat, lon));
                }
                outerCircle.setPoints(outerGeoPoints);
                outerCircle.fillPaint.setColor(Color.TRANSPARENT);
                outerCircle.closed = true;
                outerCircle.outlinePaint.setColor(selectionColor);
                outerCircle.closed = true;
                outerCircle.outlinePaint.setStrokeWidth(4.0f);
                // Index 0 places the circle under everything else, including the callback overlay
                // from attach.
                this.mapView.getOverlays().add(0, outerCircle);
                this.polylines.add(outerCircle);

                // Draw inner circle around selection (smaller)
                PolylineOverlay circle = new PolylineOverlay(0);
                int numCircleSegments = 24;
                ArrayList<ValuePair> circlePoints = new ArrayList<>();
                for (int i = 0; i < numCircleSegments; i++) {
                    double angle = 2 * Math.PI * i / numCircleSegments - Math.PI / 2;
                    // A fixed 1.5 rather than the zoom-based radius, so this ring keeps its size
                    // across zoom levels.
                    double latOffset = 1.5 * Math.cos(angle);
                    double lonOffset = 1.5 * Math.sin(angle);
                    circlePoints.add(ClusteringHelper.offsetLatLng(selection.referenceCenterLat, selection.referenceCenterLon, latOffset, lonOffset));
                }
                ArrayList geoPoints = new ArrayList();
                for (ValuePair pair : circlePoints) {
                    double lat = ((Number) pair.first).doubleValue();
                    double lon = ((Number) pair.second).doubleValue();
                    geoPoints.add(new MapPoint(lat, lon));
                }
                circle.setPoints(geoPoints);
                // ARGB with alpha 0x33, about 20% opacity, so the map stays visible under the
                // fill.
                circle.fillPaint.setColor(0x3340916C);
                circle.closed = true;
                circle.outlinePaint.setColor(selectionColor);
                circle.closed = true;
                circle.outlinePaint.setStrokeWidth(4.0f);
                this.mapView.getOverlays().add(0, circle);
                this.polylines.add(circle);

                // Draw lines from center to each cluster within radius
                for (Object clusterMember : clusterMembers) {
                    DisplayPosition cluster = (DisplayPosition) clusterMember;
                    PolylineOverlay line = new PolylineOverlay(1);
                    MapPoint memberPoint = new MapPoint(cluster.latitude, cluster.longitude);
                    line.setPoints(ArrayUtils.asList(new MapPoint[]{center, memberPoint}));
                    line.closed = true;
                    line.outlinePaint.setColor(selectionColor);
                    line.closed = true;
                    line.outlinePaint.setStrokeWidth(4.0f);
                    this.mapView.getOverlays().add(0, line);
                    this.polylines.add(line);
                }
            }
        }

        // Add markers for each visible record
        for (Object position : positions) {
            DisplayPosition displayPosition = (DisplayPosition) position;
            TreeRecordEntity record = displayPosition.record;
            MarkerStyle markerStyle = ReportTemplateStore.styleFor(record, displaySettings);

            // A collapsed cluster is labelled with its member count, and a single record with its
            // own label.
            String displayNumber = displayPosition.isCollapsedCluster
                    ? String.valueOf(displayPosition.clusterMembers.size())
                    : LabelFormatter.recordLabel(displayPosition.record);

            // Create new Marker
            MarkerInfo marker = new MarkerInfo(this.mapView);
            MapPoint markerPosition = new MapPoint();
            markerPosition.latitude = displayPosition.latitude;
            markerPosition.longitude = displayPosition.longitude;
            markerPosition.altitude = 0.0;
            marker.position = markerPosition;
            if (marker.isInfoWindowOpen()) { // refresh an already open info window
                MarkerPopup window = marker.infoWindow;
                if (window != null) {
                    window.hide();
                }
                marker.showInfoWindow();
            }
            AppSettings.getInstance();
            // 0.5/0.5 centers the icon on the position instead of hanging it from a corner.
            marker.anchorU = 0.5f;
            marker.anchorV = 0.5f;

            // Clusters never show a photo, even when showPhotoOnMap is set.
            String photoPath = displayPosition.isCollapsedCluster ? null : record.photoPath;
            boolean showPhotoOnMap = displaySettings.showPhotoOnMap && !displayPosition.isCollapsedCluster;
            Bitmap iconBitmap = TreeUtils.createCircleBitmap(this.activity, photoPath, displayNumber, showPhotoOnMap);
            BitmapDrawable icon = new BitmapDrawable(this.activity.getResources(), iconBitmap);

            marker.icon = icon;
            marker.iconX = markerStyle.iconX;
            marker.iconY = markerStyle.iconY;
            marker.onClickCallback = new DispatchingCallback(this, displayPosition, 8);

            // show infoWindow for reference point
            if (Checks.areEqual(record.id, referencePointId)) {
                marker.showInfoWindow();
            }

            // Markers are appended at the end, so they draw above the circles and lines inserted
            // at index 0.
            this.mapView.getOverlays().add(marker);
            this.markers.add(marker);
        }

        this.mapView.invalidate();
    }

    @Override
    public double getZoom() {
        return mapView.getZoomLevelDouble();
    }

    /**
     * Any previous line is removed first. A null start or end only clears the line, and the map is
     * redrawn in both cases.
     */
    @Override
    public void showSelection(LatLon start, LatLon end) {
        PolylineOverlay line = this.selectionLine;
        if (line != null) this.mapView.getOverlays().remove(line);
        this.selectionLine = null;
        if (start != null && end != null) {
            PolylineOverlay polyline = new PolylineOverlay(1);
            polyline.setPoints(ArrayUtils.asList(new MapPoint[]{
                    new MapPoint(start.latitude, start.longitude),
                    new MapPoint(end.latitude, end.longitude)}));
            polyline.closed = true;
            polyline.outlinePaint.setColor(this.activity.getColor(R.color.accent));
            polyline.closed = true;
            polyline.outlinePaint.setStrokeWidth(8.0f);
            this.selectionLine = polyline;
            this.mapView.getOverlays().add(this.selectionLine);
            this.mapView.invalidate();
        } else {
            this.mapView.invalidate();
        }

    }

    @Override
    public void setListener(DeferredAction action) {
        this.listener = action;
    }
}
