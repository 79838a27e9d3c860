/*
 * Routes task results to the owning LocationCallbackListener. A successful Location goes to
 * callback.onLocation, a failure's exception goes to onFailure, and run() reports cancellation
 * through callback.onCancelled.
 */
package app.core;

import android.location.Location;

import java.util.Objects;

public final class LocationResultListener implements TaskCallback, TaskFailureCallback, Action {

    public final LocationCallbackListener owner;

    public LocationResultListener(LocationCallbackListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.callback.onCancelled();
    }

    @Override
    public void complete(ResultListener result) {
        LocationCallbackListener thisRef = owner;

        if (result.isSuccessful()) {
            Location location = (Location) result.getResult();
            thisRef.callback.onLocation(location);
        } else {
            Exception e = result.getException();
            // A failed result without an exception throws NullPointerException here and never
            // reaches onFailure.
            Objects.requireNonNull(e);
            thisRef.onFailure(e);
        }

    }

    @Override
    public void handleFailure(ResultListener result) {
        // Successful results are ignored here; only failures are forwarded.
        if (result.isSuccessful()) {
            return;
        }

        Exception e = result.getException();
        Objects.requireNonNull(e);
        owner.onFailure(e);
    }
}
