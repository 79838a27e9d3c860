/*
 * Two-state flag: a stream is either idle or streaming.
 */
package app.core;

public enum StreamState {
    IDLE,
    STREAMING
}
