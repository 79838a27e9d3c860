/*
 * Immutable snapshot of a report export's settings. It holds header text, parcels, contact and
 * signer details, border, photo and column options, signature ids, and a map of string pairs. The
 * full constructor checks its reference arguments for null. A second constructor replaces chosen
 * arguments with defaults by bit mask, then delegates to the full one. equals and hashCode cover
 * every field, toString prints them all, and toJson writes them into one JSONObject, with enums by
 * name and the nullable ids as explicit JSON nulls.
 */
package app.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportData {
    public final String address;
    public final String arboristName;
    public final BorderColor borderColor;
    /**
     * When this is false the border color fields are still kept, compared and serialized.
     */
    public final boolean borderEnabled;
    public final boolean includeDiameter01Column;
    public final boolean includeDiameter13Column;
    public final boolean includeExtraPhotos;
    public final boolean includePhotos;
    public final boolean includeSignature;
    public final String dendrologistEmail;
    public final String dendrologistFullName;
    public final String dendrologistPhone;
    public final String expertEmail;
    public final String expertFullName;
    public final String expertPhone;
    public final String dendrologistSignatureId;
    public final String expertSignatureId;
    /**
     * Packed ARGB color held as an int. The defaulting constructor always supplies one fixed
     * value, and toJson writes it as a plain number.
     */
    public final int customBorderColorArgb;
    public final boolean pageNumberingEnabled;
    public final PhotoLayout photoLayout;
    public final InkColor signatureInkColor;
    public final String email;
    public final String explanationText;
    public final String finalConclusionText;
    public final String phone;
    /**
     * The constructors accept a raw List. toJson casts each element to ParcelItem, so an element
     * of another type fails there with a ClassCastException, not at construction.
     */
    public final List<ParcelItem> parcels;
    public final String projectId;
    public final String reportDate;
    public final String reportNumber;
    public final String reportTitle;
    public final String requester;
    public final String signatureId;
    public final String templateId;

    /**
     * String keys and values. toJson copies them into a nested JSON object, casting each key and
     * value to String.
     */
    public final Map<String, String> recordParcelAssignments;

    public ReportData(String projectId, String templateId, String reportDate, String reportNumber, String reportTitle, String address, List parcels, String requester, String arboristName, String phone, String email, String explanationText, String finalConclusionText, String signatureId, boolean borderEnabled, BorderColor borderColor, int customBorderColorArgb, boolean pageNumberingEnabled, boolean includePhotos, boolean includeExtraPhotos, PhotoLayout photoLayout, boolean includeDiameter01Column, boolean includeDiameter13Column, boolean includeSignature, InkColor signatureInkColor, String dendrologistFullName, String dendrologistPhone, String dendrologistEmail, String expertFullName, String expertPhone, String expertEmail, String dendrologistSignatureId, String expertSignatureId, Map recordParcelAssignments) {
        // templateId, signatureId, dendrologistSignatureId and expertSignatureId are the only
        // reference arguments not checked. They are also the only fields that hashCode, equals and
        // toJson handle as possibly null.
        Checks.checkNotNullParameter(projectId, "projectId");
        Checks.checkNotNullParameter(reportDate, "reportDate");
        Checks.checkNotNullParameter(reportNumber, "reportNumber");
        Checks.checkNotNullParameter(reportTitle, "reportTitle");
        Checks.checkNotNullParameter(address, "address");
        Checks.checkNotNullParameter(parcels, "parcels");
        Checks.checkNotNullParameter(requester, "requester");
        Checks.checkNotNullParameter(arboristName, "arboristName");
        Checks.checkNotNullParameter(phone, "phone");
        Checks.checkNotNullParameter(email, "email");
        Checks.checkNotNullParameter(explanationText, "explanationText");
        Checks.checkNotNullParameter(finalConclusionText, "finalConclusionText");
        Checks.checkNotNullParameter(borderColor, "borderColor");
        Checks.checkNotNullParameter(photoLayout, "photoLayout");
        Checks.checkNotNullParameter(signatureInkColor, "signatureInkColor");
        Checks.checkNotNullParameter(dendrologistFullName, "dendrologistFullName");
        Checks.checkNotNullParameter(dendrologistPhone, "dendrologistPhone");
        Checks.checkNotNullParameter(dendrologistEmail, "dendrologistEmail");
        Checks.checkNotNullParameter(expertFullName, "expertFullName");
        Checks.checkNotNullParameter(expertPhone, "expertPhone");
        Checks.checkNotNullParameter(expertEmail, "expertEmail");
        Checks.checkNotNullParameter(recordParcelAssignments, "recordParcelAssignments");
        // The list and the map are kept by reference, not copied. Changing the caller's
        // collections later changes this object's equals, hashCode and toJson results.
        this.projectId = projectId;
        this.templateId = templateId;
        this.reportDate = reportDate;
        this.reportNumber = reportNumber;
        this.reportTitle = reportTitle;
        this.address = address;
        this.parcels = parcels;
        this.requester = requester;
        this.arboristName = arboristName;
        this.phone = phone;
        this.email = email;
        this.explanationText = explanationText;
        this.finalConclusionText = finalConclusionText;
        this.signatureId = signatureId;
        this.borderEnabled = borderEnabled;
        this.borderColor = borderColor;
        this.customBorderColorArgb = customBorderColorArgb;
        this.pageNumberingEnabled = pageNumberingEnabled;
        this.includePhotos = includePhotos;
        this.includeExtraPhotos = includeExtraPhotos;
        this.photoLayout = photoLayout;
        this.includeDiameter01Column = includeDiameter01Column;
        this.includeDiameter13Column = includeDiameter13Column;
        this.includeSignature = includeSignature;
        this.signatureInkColor = signatureInkColor;
        this.dendrologistFullName = dendrologistFullName;
        this.dendrologistPhone = dendrologistPhone;
        this.dendrologistEmail = dendrologistEmail;
        this.expertFullName = expertFullName;
        this.expertPhone = expertPhone;
        this.expertEmail = expertEmail;
        this.dendrologistSignatureId = dendrologistSignatureId;
        this.expertSignatureId = expertSignatureId;
        this.recordParcelAssignments = recordParcelAssignments;
    }

    // Set bits in defaultsMask and defaultsMask2 replace the matching argument with its default value.
    public ReportData(String projectId, String templateId, String reportDate, String reportTitle, String address, List parcels, String requester, String arboristName, String phone, String email, String signatureId, boolean includePhotos, boolean includeExtraPhotos, boolean includeDiameter01Column, boolean includeDiameter13Column, boolean includeSignature, String dendrologistFullName, String dendrologistPhone, String dendrologistEmail, String expertFullName, String expertPhone, String expertEmail, String dendrologistSignatureId, String expertSignatureId, int defaultsMask, int defaultsMask2) {
        // Example: defaultsMask 6 sets bits 2 and 4, so templateId becomes "default" and
        // reportDate becomes Checks.todayDate(), while the other arguments are used as given. A
        // masked title takes a fixed default, other masked strings become "", masked ids become
        // null and masked booleans become true. Whatever the masks, reportNumber and both texts
        // are "", the border is on in GREEN, page numbering is on, layout is ONE_PER_PAGE, ink is
        // BLACK and the map is EMPTY_ASSIGNMENTS. projectId, address and parcels have no bit.
        this(projectId, (defaultsMask & 2) != 0 ? "default" : templateId, (defaultsMask & 4) != 0 ? Checks.todayDate() : reportDate, "", (defaultsMask & 16) != 0 ? "დასკვნა" : reportTitle, address, parcels, (defaultsMask & 128) != 0 ? "" : requester, (defaultsMask & 256) != 0 ? "" : arboristName, (defaultsMask & 512) != 0 ? "" : phone, (defaultsMask & 1024) != 0 ? "" : email, "", "", (defaultsMask & 8192) != 0 ? null : signatureId, true, BorderColor.GREEN, -16744448, true, (262144 & defaultsMask) != 0 ? true : includePhotos, (524288 & defaultsMask) != 0 ? true : includeExtraPhotos, PhotoLayout.ONE_PER_PAGE, (2097152 & defaultsMask) != 0 ? true : includeDiameter01Column, (4194304 & defaultsMask) != 0 ? true : includeDiameter13Column, (8388608 & defaultsMask) != 0 ? true : includeSignature, InkColor.BLACK, (33554432 & defaultsMask) != 0 ? "" : dendrologistFullName, (67108864 & defaultsMask) != 0 ? "" : dendrologistPhone, (134217728 & defaultsMask) != 0 ? "" : dendrologistEmail, (268435456 & defaultsMask) != 0 ? "" : expertFullName, (536870912 & defaultsMask) != 0 ? "" : expertPhone, (1073741824 & defaultsMask) != 0 ? "" : expertEmail, (defaultsMask & Integer.MIN_VALUE) != 0 ? null : dendrologistSignatureId, (defaultsMask2 & 1) != 0 ? null : expertSignatureId, DefaultValues.EMPTY_ASSIGNMENTS);
    }

    @Override
    public final int hashCode() {
        // The fold starts from projectId and takes the fields in the same order as equals,
        // multiplying by 31 between fields. Each nullable id adds 0 when it is null, and the
        // HashCombiner and Hashing calls fold in the remaining fields one per call.
        int result = this.projectId.hashCode() * 31;
        String templateId = this.templateId;
        int headerHash = HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash((result + (templateId == null ? 0 : templateId.hashCode())) * 31, 31, this.reportDate), 31, this.reportNumber), 31, this.reportTitle), 31, this.address);
        int contactHash = HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash((this.parcels.hashCode() + headerHash) * 31, 31, this.requester), 31, this.arboristName), 31, this.phone), 31, this.email), 31, this.explanationText), 31, this.finalConclusionText);
        String signatureId = this.signatureId;
        int borderHash = HashCombiner.combineBoolean((contactHash + (signatureId == null ? 0 : signatureId.hashCode())) * 31, 31, this.borderEnabled);
        // Enum hashCode is the identity hash of the constant, so this result can differ between
        // process runs even for equal data and should not be persisted.
        int colorHash = (this.borderColor.hashCode() + borderHash) * 31;
        int photosHash = HashCombiner.combineBoolean(HashCombiner.combineBoolean(HashCombiner.combineBoolean(Hashing.combineInt(this.customBorderColorArgb, colorHash, 31), 31, this.pageNumberingEnabled), 31, this.includePhotos), 31, this.includeExtraPhotos);
        int columnsHash = HashCombiner.combineBoolean(HashCombiner.combineBoolean(HashCombiner.combineBoolean((this.photoLayout.hashCode() + photosHash) * 31, 31, this.includeDiameter01Column), 31, this.includeDiameter13Column), 31, this.includeSignature);
        int signersHash = HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash(HashCombiner.combineHash((this.signatureInkColor.hashCode() + columnsHash) * 31, 31, this.dendrologistFullName), 31, this.dendrologistPhone), 31, this.dendrologistEmail), 31, this.expertFullName), 31, this.expertPhone), 31, this.expertEmail);
        String dendrologistSignatureId = this.dendrologistSignatureId;
        int dendrologistHash = (signersHash + (dendrologistSignatureId == null ? 0 : dendrologistSignatureId.hashCode())) * 31;
        String expertSignatureId = this.expertSignatureId;
        int expertHash = (dendrologistHash + (expertSignatureId != null ? expertSignatureId.hashCode() : 0)) * 31;
        // The last field is added without a further multiply by 31, which ends the chain.
        return this.recordParcelAssignments.hashCode() + expertHash;
    }

    @Override
    public final boolean equals(Object obj) {
        // Fields are compared in declaration order and the method returns at the first mismatch.
        // Strings, the list and the map go through Checks.areEqual, while booleans, ints and enums
        // use !=.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReportData)) {
            return false;
        }
        ReportData reportData = (ReportData) obj;
        Object otherProjectId = reportData.projectId;
        Object ownProjectId = this.projectId;
        if (!Checks.areEqual(ownProjectId, otherProjectId)) {
            return false;
        }
        if (!Checks.areEqual(this.templateId, reportData.templateId)) {
            return false;
        }
        if (!Checks.areEqual(this.reportDate, reportData.reportDate)) {
            return false;
        }
        if (!Checks.areEqual(this.reportNumber, reportData.reportNumber)) {
            return false;
        }
        if (!Checks.areEqual(this.reportTitle, reportData.reportTitle)) {
            return false;
        }
        if (!Checks.areEqual(this.address, reportData.address)) {
            return false;
        }
        // The lists are compared with List equality, so element order matters and ParcelItem's own
        // equals decides each element.
        if (!Checks.areEqual(this.parcels, reportData.parcels)) {
            return false;
        }
        if (!Checks.areEqual(this.requester, reportData.requester)) {
            return false;
        }
        if (!Checks.areEqual(this.arboristName, reportData.arboristName)) {
            return false;
        }
        if (!Checks.areEqual(this.phone, reportData.phone)) {
            return false;
        }
        if (!Checks.areEqual(this.email, reportData.email)) {
            return false;
        }
        if (!Checks.areEqual(this.explanationText, reportData.explanationText)) {
            return false;
        }
        if (!Checks.areEqual(this.finalConclusionText, reportData.finalConclusionText)) {
            return false;
        }
        if (!Checks.areEqual(this.signatureId, reportData.signatureId)) {
            return false;
        }
        if (this.borderEnabled != reportData.borderEnabled) {
            return false;
        }
        // Enum constants are singletons, so comparing them by identity is exact.
        if (this.borderColor != reportData.borderColor) {
            return false;
        }
        if (this.customBorderColorArgb != reportData.customBorderColorArgb) {
            return false;
        }
        if (this.pageNumberingEnabled != reportData.pageNumberingEnabled) {
            return false;
        }
        if (this.includePhotos != reportData.includePhotos) {
            return false;
        }
        if (this.includeExtraPhotos != reportData.includeExtraPhotos) {
            return false;
        }
        if (this.photoLayout != reportData.photoLayout) {
            return false;
        }
        if (this.includeDiameter01Column != reportData.includeDiameter01Column) {
            return false;
        }
        if (this.includeDiameter13Column != reportData.includeDiameter13Column) {
            return false;
        }
        if (this.includeSignature != reportData.includeSignature) {
            return false;
        }
        if (this.signatureInkColor != reportData.signatureInkColor) {
            return false;
        }
        if (!Checks.areEqual(this.dendrologistFullName, reportData.dendrologistFullName)) {
            return false;
        }
        if (!Checks.areEqual(this.dendrologistPhone, reportData.dendrologistPhone)) {
            return false;
        }
        if (!Checks.areEqual(this.dendrologistEmail, reportData.dendrologistEmail)) {
            return false;
        }
        if (!Checks.areEqual(this.expertFullName, reportData.expertFullName)) {
            return false;
        }
        if (!Checks.areEqual(this.expertPhone, reportData.expertPhone)) {
            return false;
        }
        if (!Checks.areEqual(this.expertEmail, reportData.expertEmail)) {
            return false;
        }
        if (!Checks.areEqual(this.dendrologistSignatureId, reportData.dendrologistSignatureId)) {
            return false;
        }
        if (!Checks.areEqual(this.expertSignatureId, reportData.expertSignatureId)) {
            return false;
        }
        if (!Checks.areEqual(this.recordParcelAssignments, reportData.recordParcelAssignments)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // The printed label is ReportExportDraft, not the class name, so log lines from this
        // object carry that prefix.
        return "ReportExportDraft(projectId=" + this.projectId + ", templateId=" + this.templateId + ", reportDate=" + this.reportDate + ", reportNumber=" + this.reportNumber + ", reportTitle=" + this.reportTitle + ", address=" + this.address + ", parcels=" + this.parcels + ", requester=" + this.requester + ", arboristName=" + this.arboristName + ", phone=" + this.phone + ", email=" + this.email + ", explanationText=" + this.explanationText + ", finalConclusionText=" + this.finalConclusionText + ", signatureId=" + this.signatureId + ", borderEnabled=" + this.borderEnabled + ", borderColor=" + this.borderColor + ", customBorderColorArgb=" + this.customBorderColorArgb + ", pageNumberingEnabled=" + this.pageNumberingEnabled + ", includePhotos=" + this.includePhotos + ", includeExtraPhotos=" + this.includeExtraPhotos + ", photoLayout=" + this.photoLayout + ", includeDiameter01Column=" + this.includeDiameter01Column + ", includeDiameter13Column=" + this.includeDiameter13Column + ", includeSignature=" + this.includeSignature + ", signatureInkColor=" + this.signatureInkColor + ", dendrologistFullName=" + this.dendrologistFullName + ", dendrologistPhone=" + this.dendrologistPhone + ", dendrologistEmail=" + this.dendrologistEmail + ", expertFullName=" + this.expertFullName + ", expertPhone=" + this.expertPhone + ", expertEmail=" + this.expertEmail + ", dendrologistSignatureId=" + this.dendrologistSignatureId + ", expertSignatureId=" + this.expertSignatureId + ", recordParcelAssignments=" + this.recordParcelAssignments + ")";
    }

    public final JSONObject toJson() {
        try {
            JSONObject recordsAssignments = new JSONObject();
            // The map is copied into its own JSONObject first, so that it can be nested under
            // recordParcelAssignments below.
            for (Map.Entry entry : this.recordParcelAssignments.entrySet()) {
                recordsAssignments.put((String) entry.getKey(), (String) entry.getValue());
            }
            // A null templateId is written as JSONObject.NULL, which keeps the key present with a
            // JSON null. Passing plain null to put would remove the key instead.
            JSONObject json = new JSONObject().put("projectId", this.projectId).put("templateId", this.templateId != null ? this.templateId : JSONObject.NULL).put("reportDate", this.reportDate).put("reportNumber", this.reportNumber).put("reportTitle", this.reportTitle).put("address", this.address);
            JSONArray parcelsArray = new JSONArray();
            for (ParcelItem p : (List<ParcelItem>) this.parcels) {
                // Each parcel becomes an object with id, cadastralCode, address, area, owner and
                // note, and the objects keep the order of the list.
                JSONObject parcelJson = new JSONObject().put("id", p.id).put("cadastralCode", p.cadastralCode).put("address", p.address).put("area", p.area).put("owner", p.owner).put("note", p.note);
                Checks.checkNotNullExpressionValue(parcelJson, "put(...)");
                parcelsArray.put(parcelJson);
            }
            // Enums are written with name(), so renaming a BorderColor, PhotoLayout or InkColor
            // constant changes the output. Reading the JSON back needs constants with these same
            // names. The three nullable ids use JSONObject.NULL, like templateId above.
            JSONObject put = json.put("parcels", parcelsArray).put("requester", this.requester).put("arboristName", this.arboristName).put("phone", this.phone).put("email", this.email).put("explanationText", this.explanationText).put("finalConclusionText", this.finalConclusionText).put("signatureId", this.signatureId != null ? this.signatureId : JSONObject.NULL).put("borderEnabled", this.borderEnabled).put("borderColor", this.borderColor.name()).put("customBorderColorArgb", this.customBorderColorArgb).put("pageNumberingEnabled", this.pageNumberingEnabled).put("includePhotos", this.includePhotos).put("includeExtraPhotos", this.includeExtraPhotos).put("photoLayout", this.photoLayout.name()).put("includeDiameter01Column", this.includeDiameter01Column).put("includeDiameter13Column", this.includeDiameter13Column).put("includeSignature", this.includeSignature).put("signatureInkColor", this.signatureInkColor.name()).put("dendrologistFullName", this.dendrologistFullName).put("dendrologistPhone", this.dendrologistPhone).put("dendrologistEmail", this.dendrologistEmail).put("expertFullName", this.expertFullName).put("expertPhone", this.expertPhone).put("expertEmail", this.expertEmail).put("dendrologistSignatureId", this.dendrologistSignatureId != null ? this.dendrologistSignatureId : JSONObject.NULL).put("expertSignatureId", this.expertSignatureId != null ? this.expertSignatureId : JSONObject.NULL).put("recordParcelAssignments", recordsAssignments);
            Checks.checkNotNullExpressionValue(put, "put(...)");
            return put;
        } catch (Throwable thrown) {
            // JSONException from put is a checked exception; it is rethrown unchanged without
            // being declared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable escape as-is.
        throw (T) thrown;
    }
}
