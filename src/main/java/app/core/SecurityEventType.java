package app.core;

/** A security event sent to the event server; eventType is its name in the request. */
public enum SecurityEventType {
    SIGNATURE_FAIL("signature_fail");

    public final String eventType;

    SecurityEventType(String eventType) {
        this.eventType = eventType;
    }
}
