/*
 * Places one info view on an osmdroid MapView at a geographic position with pixel offsets. show
 * fills the title and HTML body from an InfoItem, hides the detail and icon views and adds the
 * view to the map; hide removes it, and updateLayout re-applies the position while it stays
 * attached.
 */
package app.core;

import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.osmdroid.views.MapView;

public final class MapOverlayHolder {

    public View view;
    public InfoItem item;
    public GeoPosition position;
    public MapView mapView;
    public boolean attached;
    public int offsetY;

    public MarkerInfo data;

    public int offsetX;

    /**
     * These resource ids are shared by all instances and are what show passes to findViewById for
     * the child views.
     */
    public static int bodyId;
    public static int titleId;
    public static int detailsId;
    public static int iconId;

    public void show(InfoItem item, GeoPosition position, int offsetX, int offsetY) {
        // Detaching any earlier display first keeps the view from being added to the map twice.
        hide();
        this.item = item;
        this.position = position;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        final String title = item.title != null ? item.title : "";

        if (view != null) {
            TextView titleView = view.findViewById(titleId);
            if (titleView != null) {
                titleView.setText(title);
            }
            String details = item.description != null ? item.description : "";
            Spanned textBody = Html.fromHtml(details);
            ((TextView) view.findViewById(bodyId)).setText(textBody);
            ((TextView) view.findViewById(detailsId)).setVisibility(View.GONE);
        }

        // The item has to be a MarkerInfo, otherwise this cast throws.
        data = (MarkerInfo) item;

        if (view != null) {
            ((ImageView) view.findViewById(iconId)).setVisibility(View.GONE);
        }

        MapLayoutParams params = new MapLayoutParams(position, offsetX, offsetY);

        if (mapView != null && view != null) {
            mapView.addView(view, params);
            attached = true;
        }
    }

    public void hide() {
        if (attached) {
            attached = false;
            ((ViewGroup) view.getParent()).removeView(view);
            data = null;
        }
    }

    public void updateLayout() {
        if (!attached) {
            return;
        }

        try {
            MapLayoutParams params = new MapLayoutParams(position, offsetX, offsetY);
            mapView.updateViewLayout(view, params);
        } catch (Exception e) {
            // Layout failures are rethrown only on the main thread; on other threads they are
            // ignored.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw e;
            }
        }
    }
}
