package app.core;

/** One photo of a report's photo section with its caption and the record it belongs to. */
public final class PhotoItem {
    public final String path;
    public final String label;
    public final String recordId;

    public PhotoItem(String path, String label, String recordId) {
        this.path = path;
        this.label = label;
        this.recordId = recordId;
    }
}
