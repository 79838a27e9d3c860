package app.core;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

/**
 * A zoom changes the spread of an opened cluster, so its markers are drawn again; scrolling changes
 * nothing.
 */
public final class MapMoveListener implements MapListener {
    public final OsmTreeMapController host;

    public MapMoveListener(OsmTreeMapController host) {
        this.host = host;
    }

    @Override
    public boolean onScroll(ScrollEvent event) {
        return false;
    }

    @Override
    public boolean onZoom(ZoomEvent event) {
        // Markers are refreshed only once a cluster filter has been set.
        if (host.activity.getClusterFilter() != null) {
            host.activity.refreshMarkers();
        }
        return false;
    }
}
