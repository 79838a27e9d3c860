/*
 * Draws tree records on a Google Map and relays taps back to the tree map activity. attach finds
 * or adds the map fragment. Once the map arrives asynchronously, attach installs tap listeners,
 * applies the stored layer and calls the activity's onMapReady. Until then map is null and drawing
 * calls return without effect. renderTrees replaces all markers and the selection highlight on
 * each call, showDistanceLine keeps a single route line, and setLayer swaps map type and tile
 * overlay. Drawn objects are held in fields so later calls can remove them.
 */
package app.core;

import android.view.View;

import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeMapActivity;
import com.zalvorio.cam.data.TreeRecordEntity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import shared.ClusterFilter;
import shared.MapHost;
import shared.MapLayer;
import shared.MapPoint;
import shared.MarkerSelection;
import shared.TreeLabels;

public final class TreeMapController implements MapHost {
    public final TreeMapActivity activity;
    public final View rootView;
    public GoogleMap map;
    /**
     * Markers of the last render keyed by record id; emptied and refilled on every renderTrees
     * call.
     */
    public final LinkedHashMap<String, Marker> markersById = new LinkedHashMap<>();
    public Circle pulseCircle;
    public Polyline routePolyline;
    public final ArrayList<Polyline> polylines = new ArrayList<>();
    /**
     * The chosen layer is kept even without a map so attach can apply it once the map exists.
     */
    public MapLayer mapLayer;
    public Circle accuracyCircle;
    public TileOverlay tileOverlay;
    /**
     * Receives marker taps; while it is null, taps are consumed but go nowhere.
     */
    public Function1<? super MarkerSelection, Unit> listener;

    public TreeMapController(TreeMapActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.mapLayer = MapLayer.HYBRID;
    }

    @Override
    public final void setLayer(MapLayer value) {
        Intrinsics.checkNotNullParameter(value, "layer");
        GoogleMap googleMap = this.map;
        if (googleMap == null) {
            this.mapLayer = value;
            return;
        }
        this.mapLayer = value;
        // Ordinal 0 picks the normal map type (1), 1 satellite (2), 2 no base map (0) under
        // cadastre tiles, and 3 hybrid (4); every branch except 2 removes the cadastre overlay.
        int ordinal = value.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    TileOverlay satelliteTileOverlay = this.tileOverlay;
                    if (satelliteTileOverlay != null) {
                        satelliteTileOverlay.remove();
                    }
                    this.tileOverlay = null;
                    googleMap.setMapType(4);
                    return;
                }
                googleMap.setMapType(0);
                if (this.tileOverlay == null) {
                    // The overlay is added only when absent, so repeated calls keep one; zIndex -1
                    // keeps the tiles under circles and lines, whose default zIndex is 0.
                    this.tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(new CadastreTileProvider()).zIndex(-1.0f));
                    return;
                }
                return;
            }
            TileOverlay satelliteTileOverlay2 = this.tileOverlay;
            if (satelliteTileOverlay2 != null) {
                satelliteTileOverlay2.remove();
            }
            this.tileOverlay = null;
            googleMap.setMapType(2);
            return;
        }
        TileOverlay satelliteTileOverlay3 = this.tileOverlay;
        if (satelliteTileOverlay3 != null) {
            satelliteTileOverlay3.remove();
        }
        this.tileOverlay = null;
        googleMap.setMapType(1);
    }

    @Override
    public final void attach(TreeMapActivity fragment) {
        TreeMapActivity activity = this.activity;
        // Reuses a map fragment already in the container so repeated attach calls don't stack
        // maps; commitNow adds a new one synchronously before getMapAsync is called on it.
        androidx.fragment.app.Fragment itemAtPosition = activity.getSupportFragmentManager().findFragmentById(R.id.googleMapContainer);
        SupportMapFragment fragment2 = itemAtPosition instanceof SupportMapFragment ? (SupportMapFragment) itemAtPosition : null;
        if (fragment2 == null) {
            fragment2 = SupportMapFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.googleMapContainer, fragment2).commitNow();
        }
        this.rootView.setVisibility(View.VISIBLE);
        fragment2.getMapAsync(googleMap -> {
            this.map = googleMap;
            // A marker tap hands its tree, cluster and position on; a tap on the map closes the
            // selected tree's panel.
            googleMap.setOnMarkerClickListener(marker -> {
                DisplayPosition position = (DisplayPosition) marker.getTag();
                if (position != null && this.listener != null) {
                    this.listener.invoke(new MarkerSelection(position.record, position.clusterMembers, position.isCollapsedCluster, position.latitude, position.longitude));
                }
                // Returning true consumes the tap, so the map skips its default marker behaviour
                // of centring the camera and opening the info window.
                return true;
            });
            googleMap.setOnMapClickListener(point -> fragment.clearSelection());
            // Applies the layer chosen before the map existed.
            setLayer(this.mapLayer);
            fragment.onMapReady();
        });
    }

    @Override
    public final void fitBounds(int padding, List records) {
        Intrinsics.checkNotNullParameter(records, "records");
        GoogleMap googleMap = this.map;
        if (googleMap == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        Iterator<TreeRecordEntity> it = ((List<TreeRecordEntity>) records).iterator();
        while (it.hasNext()) {
            TreeRecordEntity next = it.next();
            LatLng latLng = null;
            // Records missing either coordinate are skipped.
            if (next.latitude != null && next.longitude != null) {
                latLng = new LatLng(next.latitude.doubleValue(), next.longitude.doubleValue());
            }
            if (latLng != null) {
                arrayList.add(latLng);
            }
        }
        // With no located records the camera stays put; with one it centres on it at zoom 16;
        // otherwise it fits all points with the given padding in pixels.
        if (arrayList.isEmpty()) {
            return;
        }
        if (arrayList.size() == 1) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom((LatLng) arrayList.get(0), 16.0f));
        } else {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                builder.include((LatLng) it2.next());
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
        }
    }

    @Override
    public final void moveTo(MapPoint point, float f) {
        GoogleMap googleMap = this.map;
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.latitude, point.longitude), f));
        }
    }

    @Override
    public final void renderTrees(List list, MapDisplaySettings display, String str, double zoom, ClusterFilter selection) {
        Intrinsics.checkNotNullParameter(list, "records");
        Intrinsics.checkNotNullParameter(display, "display");
        GoogleMap googleMap = this.map;
        if (googleMap == null) {
            return;
        }
        // Every call starts from an empty map: old markers, circles and lines are removed before
        // redrawing.
        for (Marker marker : this.markersById.values()) {
            marker.remove();
        }
        this.markersById.clear();
        clearOverlays();
        // Each DisplayPosition is either one record or a collapsed cluster that lists its members.
        ArrayList clusterRecords = ClusteringHelper.clusterRecords(list, zoom, selection);
        TreeMapActivity activity = this.activity;
        if (selection != null) {
            ArrayList arrayList = new ArrayList();
            Iterator it = clusterRecords.iterator();
            while (it.hasNext()) {
                DisplayPosition cluster = (DisplayPosition)it.next();
                if (selection.matches(cluster.clusterMembers)) {
                    arrayList.add(cluster);
                }
            }
            // The highlight is drawn only when the selection matches at least two positions.
            if (arrayList.size() >= 2) {
                double centerLat = selection.centerLatitude;
                LatLng latLng = new LatLng(centerLat, selection.centerLongitude);
                int color = activity.getColor(R.color.accent);
                // Radius from the ground resolution at this zoom, clamped to 4..30 metres.
                double d3 = Math.cos(Math.toRadians(centerLat)) * 156543.03392 / Math.pow(2.0, zoom) * 44.0;
                // The small fixed 1.5 m circle marks the centre; the clamped circle drawn next
                // surrounds it.
                this.accuracyCircle = googleMap.addCircle(new CircleOptions().center(latLng).radius(1.5).strokeColor(color).strokeWidth(3.0f).fillColor(859869548));
                this.pulseCircle = googleMap.addCircle(new CircleOptions().center(latLng).radius(d3 < 4.0 ? 4.0 : (d3 > 30.0 ? 30.0 : d3)).strokeColor(color).strokeWidth(3.0f).fillColor(0));
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    DisplayPosition next = (DisplayPosition)iterator.next();
                    LatLng[] arr = new LatLng[2];
                    arr[0] = latLng;
                    arr[1] = new LatLng(next.latitude, next.longitude);
                    // One geodesic line joins the selection centre to each matching position; the
                    // lines are kept so clearOverlays can remove them.
                    Polyline polyline = googleMap.addPolyline(new PolylineOptions().add(arr).color(color).width(4.0f).geodesic(true));
                    this.polylines.add(polyline);
                }
            }
        }
        Iterator it2 = clusterRecords.iterator();
        while (it2.hasNext()) {
            DisplayPosition displayPosition = (DisplayPosition)it2.next();
            TreeRecordEntity treeRecordEntity = displayPosition.record;
            Pair<String, String> label = TreeLabels.labelFor(treeRecordEntity, display);
            boolean isCollapsedCluster = displayPosition.isCollapsedCluster;
            // A collapsed cluster is labelled with its member count, for instance 5 for five
            // trees; a single tree shows its tree number.
            String recordLabel = isCollapsedCluster ? String.valueOf(displayPosition.clusterMembers.size()) : TreeLabels.treeNumber(displayPosition.record);
            // Title and snippet come from TreeLabels for the current display settings and appear
            // in the info window.
            MarkerOptions snippet = new MarkerOptions().position(new LatLng(displayPosition.latitude, displayPosition.longitude)).title(label.getFirst()).snippet(label.getSecond());
            String photoPath = isCollapsedCluster ? null : treeRecordEntity.photoPath;
            boolean showPhotoOnMap = display.showPhotoOnMap;
            // Photos appear only for single trees and only when the display setting allows it.
            showPhotoOnMap = showPhotoOnMap && !isCollapsedCluster;
            // The icon is a bitmap built from the photo path, label and photo flag, anchored at
            // its centre so it sits on the coordinate.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(MarkerIcons.createCircleBitmap(activity, photoPath, recordLabel, showPhotoOnMap));
            MarkerOptions icon = snippet.icon(bitmapDescriptor);
            icon.anchor(0.5f, 0.5f);
            // The selected tree sits at zIndex 2 above the others at 1 and opens its info window.
            Marker marker = googleMap.addMarker(icon.zIndex(Intrinsics.areEqual(treeRecordEntity.id, str) ? 2.0f : 1.0f));
            // A null marker from addMarker is neither tagged nor tracked.
            if (marker != null) {
                // The tag is what the marker tap listener reads back.
                marker.setTag(displayPosition);
                if (Intrinsics.areEqual(treeRecordEntity.id, str)) {
                    marker.showInfoWindow();
                }
                this.markersById.put(treeRecordEntity.id, marker);
            }
        }
    }

    @Override
    public final double currentZoom() {
        GoogleMap googleMap = this.map;
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            if (cameraPosition != null) {
                return cameraPosition.zoom;
            }
        }
        // Falls back to zoom 12 when there is no map or no camera position.
        return 12.0;
    }

    @Override
    public final void enableMyLocation() {
        GoogleMap googleMap;

        if (this.map == null) {
            return;
        }
        try {
            googleMap = this.map;
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
            }
        } catch (Throwable tmpErr) {
            // Without the location permission the layer stays off.
        }
    }

    @Override
    public final void showDistanceLine(MapPoint currentLocation, MapPoint targetLocation) {
        GoogleMap googleMap = this.map;
        if (googleMap == null) {
            return;
        }
        // The previous route line is always removed first; a null point on either end leaves no
        // line.
        Polyline polyline = this.routePolyline;
        if (polyline != null) {
            polyline.remove();
        }
        this.routePolyline = null;
        if (currentLocation == null || targetLocation == null) {
            return;
        }
        PolylineOptions color = new PolylineOptions().add(new LatLng(currentLocation.latitude, currentLocation.longitude), new LatLng(targetLocation.latitude, targetLocation.longitude)).color(this.activity.getColor(R.color.accent));
        // The route line is 8 px wide, twice the highlight lines, in the accent colour.
        color.width(8.0f);
        this.routePolyline = googleMap.addPolyline(color);
    }

    @Override
    public final void setOnMarkerSelected(Function1<? super MarkerSelection, Unit> repository) {
        this.listener = repository;
    }

    /**
     * Removes only the selection highlight drawn by renderTrees; markers and the route line are
     * left alone.
     */
    public final void clearOverlays() {
        Circle pulseCircle = this.accuracyCircle;
        if (pulseCircle != null) {
            pulseCircle.remove();
        }
        this.accuracyCircle = null;
        Circle circleX = this.pulseCircle;
        if (circleX != null) {
            circleX.remove();
        }
        this.pulseCircle = null;
        for (Polyline polyline : this.polylines) {
            polyline.remove();
        }
        this.polylines.clear();
    }

    @Override
    public final void onDestroy() {
        clearOverlays();
        // Markers and the route line are only forgotten here, not removed; afterwards map is null,
        // so drawing calls do nothing until attach runs again.
        this.markersById.clear();
        this.routePolyline = null;
        TileOverlay tileOverlayX = this.tileOverlay;
        if (tileOverlayX != null) {
            tileOverlayX.remove();
        }
        this.tileOverlay = null;
        this.map = null;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }
}
