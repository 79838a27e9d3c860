/*
 * Keeps the report signatures as a JSON array under "signatures_json" in private preferences, with
 * each image kept as a separate file. Reads go through getSignatures, which drops entries whose
 * image file no longer exists and gives an empty list when nothing is stored or the JSON cannot be
 * read. findSignature and saveSignature both start from that filtered list, so saving any
 * signature also removes the stored entries whose files are gone. createSignatureFile only chooses
 * a new path under external storage and creates the folder; the caller writes the image and then
 * saves the entry.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The saved report signatures (moved here from CalibrationUtils): a JSON list in the
 * "report_signatures_v1" preferences, each image a PNG under "zalvorio cam/report_signatures".
 */
public final class SignatureStore {
    private SignatureStore() {}

    public static List getSignatures(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getSharedPreferences("report_signatures_v1", 0).getString("signatures_json", null);
        List emptyListHolder = EmptyListHolder.INSTANCE;
        if (string == null) {
            return emptyListHolder;
        }
        List result;
        try {
            JSONArray jSONArray = new JSONArray(string);
            ArrayList arrayList = new ArrayList(jSONArray.length());
            for (int index = 0; index < jSONArray.length(); index++) {
                JSONObject jSONObject = jSONArray.getJSONObject(index);
                Intrinsics.checkNotNullExpressionValue(jSONObject, "getJSONObject(...)");
                // An entry without an id gets a fresh random one on each load, so its id is not
                // stable between calls.
                String optString = jSONObject.optString("id", UUID.randomUUID().toString());
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                String optString2 = jSONObject.optString("name");
                Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                String optString3 = jSONObject.optString("imagePath");
                Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                boolean optBoolean = jSONObject.optBoolean("isDefault");
                arrayList.add(new LoadedImage(optString, optString2, optString3, optBoolean));
            }
            // Only signatures whose image file still exists are kept
            ArrayList existing = new ArrayList();
            result = existing;
            for (Object next : arrayList) {
                if (new File(((LoadedImage) next).imagePath).exists()) {
                    existing.add(next);
                }
            }
        } catch (Throwable th) {
            result = emptyListHolder;
        }
        return result;
    }

    /**
     * A null or blank id returns null without reading preferences; otherwise the first entry with
     * an equal id is returned.
     */
    public static LoadedImage findSignature(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (str == null || StringUtils.isBlank(str)) {
            return null;
        }
        Iterator it = getSignatures(context).iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (Intrinsics.areEqual(((LoadedImage) obj).id, str)) {
                return (LoadedImage) obj;
            }
        }
        return null;
    }

    /**
     * Updates by id in place or appends. For stored ids [a, b], saving a new b gives [a, b];
     * saving c gives [a, b, c].
     */
    public static void saveSignature(Context context, LoadedImage loadedImage) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArrayList signatures = new ArrayList(getSignatures(context));
        Iterator it = signatures.iterator();
        // i ends as the matching index, or -1 when the loop runs out without a match.
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else if (Intrinsics.areEqual(((LoadedImage) it.next()).id, loadedImage.id)) {
                break;
            } else {
                i++;
            }
        }
        if (i >= 0) {
            signatures.set(i, loadedImage);
        } else {
            signatures.add(loadedImage);
        }
        saveSignatures(context, signatures);
    }

    /**
     * Replaces the whole stored list, and apply writes it without waiting. Failures while building
     * the JSON are rethrown unchanged through sneakyThrow.
     */
    public static void saveSignatures(Context context, ArrayList arrayList) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            JSONArray jSONArray = new JSONArray();
            for (LoadedImage loadedImage : (ArrayList<LoadedImage>) arrayList) {
                JSONObject put = new JSONObject().put("id", loadedImage.id).put("name", loadedImage.name).put("imagePath", loadedImage.imagePath).put("isDefault", loadedImage.isDefault);
                Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                jSONArray.put(put);
            }
            context.getSharedPreferences("report_signatures_v1", 0).edit().putString("signatures_json", jSONArray.toString()).apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Characters not allowed in file names become '-', so " A/B " becomes "A-B"; a name that is
     * empty after trimming becomes "signature".
     */
    public static File createSignatureFile(Context context, String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        String trimmed = StringUtils.trim(name).toString();
        Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Intrinsics.checkNotNullParameter(trimmed, "input");
        String safeName = pattern.matcher(trimmed).replaceAll("-");
        Intrinsics.checkNotNullExpressionValue(safeName, "replaceAll(...)");
        if (safeName.length() == 0) {
            safeName = "signature";
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File appDirectory = new File(externalStorageDirectory, "zalvorio cam");
        File signaturesDirectory = new File(appDirectory, "report_signatures");
        if (!signaturesDirectory.exists()) {
            signaturesDirectory.mkdirs();
        }
        // The random UUID makes each call return a different file even for the same name.
        String fileName = safeName + "_" + UUID.randomUUID() + ".png";
        return new File(signaturesDirectory, fileName);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
