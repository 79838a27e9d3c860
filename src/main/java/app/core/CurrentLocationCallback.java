/*
 * Takes a batch of location fixes and gives its last entry to the listener's task as the result,
 * or null when the batch is empty. It then asks the client for one more single update through a
 * fresh listener and ignores a RemoteException from that request.
 */
package app.core;

import android.location.Location;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.location.LocationResult;

import java.util.List;

/**
 * Callback for location updates that passes current location to the listener.
 */
public final class CurrentLocationCallback extends TileMath {
    public final LocationCallbackListener listener;
    public final LocationClient client;

    public CurrentLocationCallback(LocationClient client, LocationCallbackListener listener) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // the most recent location is the last one in the result
        List locations = locationResult.c;
        int size = locations.size();
        Location location;
        if (size == 0) {
            location = null;
        } else {
            // size is at least 1 in this branch, so a batch of three fixes gives index 2, the last
            // entry.
            location = (Location) locations.get(size - 1);
        }
        // The result is set before the follow-up request, so a RemoteException from that request
        // cannot keep the task from completing.
        this.listener.task.setResult(location);
        try {
            if (TextUtils.isEmpty("GetCurrentLocation")) {
                throw new IllegalArgumentException("Listener type must not be empty");
            }
            this.client.requestSingleUpdate(new MainThreadExecutor(this, "GetCurrentLocation"), false, new LocationCallbackListener());
        } catch (RemoteException ignored) {
        }
    }
}
