/*
 * Packs six activity-result contracts into one class, and each method chooses its behaviour by the
 * kind code given at construction. Kind 0 picks content by MIME type and yields its Uri, 1
 * requests several permissions and yields a permission-to-granted map, 2 requests one permission
 * and yields a Boolean, 3 launches a caller-built Intent, 4 asks a camera app to write a photo to
 * a given Uri and yields whether it succeeded, and any other kind launches an IntentSenderRequest.
 * Kind 3 and the IntentSender kind hand back the raw code and Intent as an ActivityResult. The
 * input must have the type its kind expects, because each branch casts it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class ResultContract extends ActivityResultContract {
    // Selects which of the merged contracts this instance implements.
    public final int kind;

    /**
     * The same kind governs creating the Intent, the synchronous check and parsing the result,
     * because all three switch on it and cast input and output differently.
     */
    public ResultContract(int i) {
        this.kind = i;
    }

    @Override
    public final Intent createIntent(Context context, Object obj) {
        Intent addCategory;
        int i = this.kind;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter((String) obj, "input");
                addCategory = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").setType((String) obj);
                Intrinsics.checkNotNullExpressionValue(addCategory, "Intent(Intent.ACTION_GET\u2026          .setType(input)");
                return addCategory;
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter((String[]) obj, "input");
                addCategory = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", (String[]) obj);
                Intrinsics.checkNotNullExpressionValue(addCategory, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
                return addCategory;
            case 2:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter((String) obj, "input");
                // The single permission is wrapped in a one-element array so it travels in the
                // same extra as the multi-permission kind.
                addCategory = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{(String) obj});
                Intrinsics.checkNotNullExpressionValue(addCategory, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
                return addCategory;
            case 3:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter((Intent) obj, "input");
                // The caller's Intent is launched as is, with nothing added.
                return (Intent) obj;
            case 4:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter((Uri) obj, "input");
                // The camera app writes the picture to the given Uri, so the result reports only
                // success, not the image.
                addCategory = new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", (Uri) obj);
                Intrinsics.checkNotNullExpressionValue(addCategory, "Intent(MediaStore.ACTION\u2026tore.EXTRA_OUTPUT, input)");
                return addCategory;
            default:
                IntentSenderRequest intentSenderRequest = (IntentSenderRequest) obj;
                Intent putExtra = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                Intent intent = intentSenderRequest.getFillInIntent();
                if (intent != null) {
                    // An activity options bundle found on the fill-in Intent is moved onto the
                    // outer request Intent and removed from the fill-in.
                    Bundle extra = intent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    if (extra != null) {
                        putExtra.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", extra);
                        intent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        // When the fragment flag is set, the request is rebuilt from the same
                        // IntentSender, flags mask and flag values, but with no fill-in Intent.
                        if (intent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            IntentSender intentSender = intentSenderRequest.getIntentSender();
                            Intrinsics.checkNotNullParameter(intentSender, "intentSender");
                            intentSenderRequest = new IntentSenderRequest(intentSender, null, intentSenderRequest.getFlagsMask(), intentSenderRequest.getFlagsValues());
                        }
                    }
                }
                // The request, possibly rebuilt above, travels as an extra of the outer Intent.
                putExtra.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", intentSenderRequest);
                if (Log.isLoggable("FragmentManager", 2)) {
                    putExtra.toString();
                }
                return putExtra;
        }
    }

    /**
     * A non-null return delivers that result at once without launching anything, while null means
     * the Intent from createIntent must be launched.
     */
    @Override
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object obj) {
        Map result;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter((String) obj, "input");
                return null;
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                String[] strArr = (String[]) obj;
                Intrinsics.checkNotNullParameter(strArr, "input");
                // An empty permission array yields an empty map straight away.
                if (strArr.length == 0) {
                    result = MapsKt.emptyMap();
                } else {
                    // A single permission not yet granted is enough to return null and fall back
                    // to the system request.
                    for (String permission : strArr) {
                        if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                            return null;
                        }
                    }
                    // The map is sized for the array with a floor of 16 and keeps input order; for
                    // example [CAMERA, RECORD_AUDIO], both already held, gives {CAMERA=true,
                    // RECORD_AUDIO=true} with no dialog.
                    int capacity = MapsKt.mapCapacity(strArr.length);
                    result = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                    for (String permission : strArr) {
                        result.put(permission, Boolean.TRUE);
                    }
                }
                return new ActivityResultContract.SynchronousResult(result);
            case 2:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter((String) obj, "input");
                return ContextCompat.checkSelfPermission(context, (String) obj) == 0 ? new ActivityResultContract.SynchronousResult(Boolean.TRUE) : null;
            // Photo capture, like content picking, always needs the launch, so it never answers
            // synchronously.
            case 4:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter((Uri) obj, "input");
                return null;
            // Kind 3 and the IntentSender kind defer to the base class.
            default:
                return super.getSynchronousResult(context, obj);
        }
    }

    /**
     * Result code -1 is Activity.RESULT_OK and grant result 0 is
     * PackageManager.PERMISSION_GRANTED, and kinds 0, 1, 2 and 4 test against these.
     */
    @Override
    public final Object parseResult(int i, Intent intent) {
        Boolean bool;
        switch (this.kind) {
            case 0:
                Object result = null;
                // A cancelled or failed pick discards the Intent, so the result is null; otherwise
                // it is the Intent's data Uri, which may itself be null.
                if (i != -1) {
                    intent = null;
                }
                if (intent != null) {
                    result = intent.getData();
                }
                return result;
            case 1:
                Map map = MapsKt.emptyMap();
                if (i == -1 && intent != null) {
                    String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                    int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    // Without both arrays, the empty map from above is returned.
                    if (intArrayExtra != null && stringArrayExtra != null) {
                        ArrayList grantedList = new ArrayList(intArrayExtra.length);
                        for (int grantResult : intArrayExtra) {
                            grantedList.add(Boolean.valueOf(grantResult == 0));
                        }
                        // Null permission names are dropped, then names and grant flags are paired
                        // in order until the shorter list ends; for example, names [A, B] with
                        // results [0, -1] give {A=true, B=false}.
                        ArrayList permissionList = (ArrayList) ArraysKt.filterNotNull(stringArrayExtra);
                        Iterator permissionIterator = permissionList.iterator();
                        Iterator grantedIterator = grantedList.iterator();
                        ArrayList pairs = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(permissionList, 10), CollectionsKt.collectionSizeOrDefault(grantedList, 10)));
                        while (permissionIterator.hasNext() && grantedIterator.hasNext()) {
                            pairs.add(new Pair(permissionIterator.next(), grantedIterator.next()));
                        }
                        map = MapsKt.toMap(pairs);
                    }
                }
                return map;
            case 2:
                // A missing Intent or a code other than OK counts as denied.
                if (intent == null || i != -1) {
                    bool = Boolean.FALSE;
                } else {
                    int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    boolean granted = false;
                    // The loop stops at the first granted entry, and a null or empty results array
                    // leaves granted false.
                    if (grantResults != null) {
                        int length = grantResults.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                break;
                            } else if (grantResults[index] == 0) {
                                granted = true;
                                break;
                            } else {
                                index++;
                            }
                        }
                    }
                    bool = Boolean.valueOf(granted);
                }
                return bool;
            case 3:
                // The raw result code and Intent are passed back unchanged for the caller to
                // inspect.
                return new ActivityResult(i, intent);
            case 4:
                // True only when the camera app reports RESULT_OK; the photo itself is already at
                // the Uri given as input.
                return Boolean.valueOf(i == -1);
            default:
                return new ActivityResult(i, intent);
        }
    }
}
