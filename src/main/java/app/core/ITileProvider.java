/*
 * Binder interface that returns the map Tile at the given x, y and zoom.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public interface ITileProvider extends IInterface {
    Tile getTile(int x, int y, int zoom) throws RemoteException;
}
