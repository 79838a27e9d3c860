/*
 * Sends a security event report to a telemetry endpoint and turns the outcome into a Boolean.
 * create copies the captured values into a new instance bound to a coroutine scope, and invoke
 * runs that copy's invokeSuspend at once, so the whole request completes in one call with no
 * suspension point. The JSON body is built from the stored fields and posted with the OkHttp
 * client held by LicenseResponseParser.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class EventUploadCoroutine {
    public Object scope;
    public final String hardwareId;
    public final SecurityEventType event;
    public final String packageName;
    public final String timestamp;
    public final String licenseKey;
    public final LicenseResponseParser client;

    public EventUploadCoroutine(String str, SecurityEventType signatureFailEvent, String str2, String str3, String str4, LicenseResponseParser licenseStore, Continuation completion) {
        this.hardwareId = str;
        this.event = signatureFailEvent;
        this.packageName = str2;
        this.timestamp = str3;
        this.licenseKey = str4;
        this.client = licenseStore;
    }

    public final EventUploadCoroutine create(Object obj, Continuation completion) {
        EventUploadCoroutine eventUploadCoroutine = new EventUploadCoroutine(this.hardwareId, this.event, this.packageName, this.timestamp, this.licenseKey, this.client, completion);
        eventUploadCoroutine.scope = obj;
        return eventUploadCoroutine;
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((EventUploadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    // Posts the security event and yields whether the server accepted it; any failure yields false.
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        CoroutineUtils.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String str = this.hardwareId;
        SecurityEventType signatureFailEvent = this.event;
        String str2 = this.packageName;
        String str3 = this.timestamp;
        String str4 = this.licenseKey;
        LicenseResponseParser licenseStore = this.client;
        Object q;
        try {
            JSONObject put = new JSONObject().put("hardware_id", str).put("event_type", signatureFailEvent.eventType).put("app_version", "1.6.5").put("package_name", str2).put("timestamp_utc", str3);
            // The license key is added only when it is non-null and not blank, so the report can
            // omit it.
            if (str4 != null && !StringUtils.isBlank(str4)) {
                put.put("license_key", str4);
            }
            Request.Builder url = new Request.Builder().url("https://telemetry.example/api/security/event/");
            RequestBody.Companion companion = RequestBody.Companion;
            String jSONObject = put.toString();
            // execute() is OkHttp's synchronous call and blocks the calling thread until a
            // response or a failure arrives.
            Response execute = licenseStore.getClient().newCall(url.post(companion.create(jSONObject, LicenseResponseParser.Companion.getJSON_MEDIA_TYPE())).build()).execute();
            boolean successful;
            try {
                successful = execute.isSuccessful();
            } catch (Throwable th) {
                // closeFinally is called on the response on both paths: with the error when
                // reading the status throws, and with null otherwise.
                MathUtils.closeFinally(execute, th);
                throw th;
            }
            MathUtils.closeFinally(execute, null);
            q = Boolean.valueOf(successful);
        } catch (Throwable th) {
            // Any Throwable from building, sending or reading the request is captured here as a
            // failure value instead of propagating.
            q = CoroutineUtils.createFailure(th);
        }
        // A non-2xx status and a caught failure both end up as false; true means isSuccessful
        // reported a 2xx code.
        return q instanceof ResultFailure ? Boolean.FALSE : q;
    }
}
