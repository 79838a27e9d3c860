/*
 * Implements a camera2 device state callback whose role is fixed by the constructor used. The list
 * constructor drops IgnoredCallback entries, and every lifecycle event is then forwarded to the
 * remaining callbacks in list order. The SessionHolder constructor ignores onOpened. On close,
 * disconnect or error it posts notifications about pending and open sessions to the holder's
 * executor, then empties the holder's session sets and releases each session. The holder's lock
 * guards its three session sets; each session's own lock guards its resource list.
 */
package app.core;

import android.hardware.camera2.CameraDevice;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Mode 0 fans events out to a list of callbacks; mode 1 tears down the sessions of a SessionHolder
public final class CameraStateDispatcher extends CameraDevice.StateCallback
{
    /**
     * Holds an ArrayList of callbacks in mode 0 or a SessionHolder in mode 1; every cast below
     * relies on mode matching the constructor that set it.
     */
    public final Object delegate;
    public final int    mode;
    
    public CameraStateDispatcher(ArrayList<CameraDevice.StateCallback> delegates)
    {
        mode = 0;
        ArrayList<CameraDevice.StateCallback> filtered = new ArrayList<>();

        for (CameraDevice.StateCallback callback : delegates)
        {
            // Filtering happens once into a new list, so later changes to the passed list do not
            // reach dispatch.
            if (!(callback instanceof IgnoredCallback)) filtered.add(callback);
        }
        delegate = filtered;
    }
    
    public CameraStateDispatcher(SessionHolder holder)
    {
        mode = 1;
        delegate = holder;
    }
    
    private final void ignoreDevice(CameraDevice device)
    {
        
    }
    public void        releaseSessions()
    {
        List<CaptureSession> sessions;
        // Sessions are captured and all three sets emptied under the holder lock, so the release
        // loop runs without holding it.
        synchronized(((SessionHolder)delegate).lock)
        {
            sessions = ((SessionHolder)delegate).getSessions();
            ((SessionHolder)delegate).pendingSessions.clear();
            ((SessionHolder)delegate).openSessions.clear();
            ((SessionHolder)delegate).closingSessions.clear();
        }
        for(CaptureSession session1 : sessions)
        {
            synchronized(session1.lock)
            {
                // Resources are released once and then nulled, so a later release of the same
                // session finds nothing to do.
                if (session1.resources != null)
                {
                    for (SessionResource j2 : (List<SessionResource>) session1.resources)
                    {
                        j2.release();
                    }
                    session1.resources = null;
                }
            }
            // The closer runs outside the session lock and for every session, including ones that
            // had no resources.
            session1.closer.close();
        }
    }
    
    public void notifySessionsIdle()
    {
        // A LinkedHashSet merges pending and open sessions without duplicates, keeping insertion
        // order.
        Set<CaptureSession> inProgress = new LinkedHashSet<>();
        synchronized(((SessionHolder)delegate).lock)
        {
            inProgress.addAll(((SessionHolder)delegate).pendingSessions);
            inProgress.addAll(((SessionHolder)delegate).openSessions);
        }
        ((SessionHolder)delegate).executor
            .execute(new PreviewLayoutRunnable(inProgress, 14));
    }
    
    @Override public final void onClosed(CameraDevice activeDevice)
    {
        switch(mode)
        {
            // Notifying must come before releasing, because releaseSessions clears pendingSessions
            // and openSessions and the notification would otherwise see empty sets.
            case 1: notifySessionsIdle();
                    releaseSessions();
                    break;
            // Callback mode forwards the event unchanged to each remaining callback in list order.
            default:
            for(CameraDevice.StateCallback callback : (ArrayList<CameraDevice.StateCallback>)(delegate))
            {
                callback.onClosed(activeDevice);
            }
            break;
        }
    }
    
    @Override public final void onDisconnected(CameraDevice activeDevice)
    {
        switch(mode)
        {
            case 1: notifySessionsIdle();
                    releaseSessions();
                    break;
            default:
            for(CameraDevice.StateCallback callback : (ArrayList<CameraDevice.StateCallback>)(delegate))
            {
                callback.onDisconnected(activeDevice);
            }
            break;
        }
    }
    
    @Override public final void onError(CameraDevice activeDevice, int err)
    {
        switch(mode)
        {
            case 1:
                // Same order as onClosed; the error task gets its own snapshot of pending and open
                // sessions together with the error code.
                notifySessionsIdle();
                Set<CaptureSession> querySource = new LinkedHashSet<>();
                synchronized(((SessionHolder)delegate).lock)
                {
                    querySource.addAll(((SessionHolder)delegate).pendingSessions);
                    querySource.addAll(((SessionHolder)delegate).openSessions);
                }
                ((SessionHolder)delegate).executor.execute
                (new SessionErrorTask(querySource, err, 1));
                releaseSessions();
                break;
            default:
            for(CameraDevice.StateCallback callback : (ArrayList<CameraDevice.StateCallback>)(delegate))
            {
                callback.onError(activeDevice, err);
            }
            break;
        }
    }
    
    @Override public final void onOpened(CameraDevice activeDevice)
    {
        switch(mode)
        {
            // Opening the device needs no action in holder mode.
            case 1:
                    break;
            default:
            for(CameraDevice.StateCallback callback : (ArrayList<CameraDevice.StateCallback>)(delegate))
            {
                callback.onOpened(activeDevice);
            }
            break;
        }
    }
}
