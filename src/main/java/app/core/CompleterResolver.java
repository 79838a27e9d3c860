/*
 * Hands a completer to the owning CaptureSession and returns a string naming which future it
 * filled.
 */
package app.core;

import app.core.ke;

public final class CompleterResolver implements CompleterAttacher {
    public final int kind;
    public final CaptureSession owner;

    public CompleterResolver(CaptureSession captureSession, int i) {
        this.kind = i;
        this.owner = captureSession;
    }

    @Override
    public final Object attach(ke completer) {
        // Kind 0 fills captureFuture; every other value fills requestFuture.
        switch (this.kind) {
            case 0:
                this.owner.captureFuture = completer;
                return "CaptureCompleteFuture";
            default:
                this.owner.requestFuture = completer;
                return "RequestCompleteFuture";
        }
    }
}
