package app.core;

/**
 * A signer as the report writers see a saved signature: its short name and the path of its image.
 * Every LoadedImage is one.
 */
public class ExpertInfo {
    public final String shortName;
    public final String signaturePath;

    public ExpertInfo(String shortName, String signaturePath) {
        this.shortName = shortName;
        this.signaturePath = signaturePath;
    }
}
