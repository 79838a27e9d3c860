/* Stand-in: the camera preview's pending task that ActionDispatcher's kind 1 takes off PreviewController's handler. */
package app.core;

public interface PreviewTask extends Runnable {
}
