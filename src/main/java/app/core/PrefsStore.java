/*
 * Wraps one of two private SharedPreferences files, chosen by kind; every method reads this.prefs,
 * so kind decides which file all of them touch. The pending tree event methods keep a JSON array
 * under "pending_tree_events". loadPendingEvents parses it, while addPendingEvent and
 * removePendingEvent each load the whole list, change it and write it back through
 * savePendingEvents. hasLicense and isDemo are plain reads of single keys.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrefsStore {

    public final SharedPreferences prefs;

    /**
     * Kind 1 checks the context explicitly; any other kind fails at getApplicationContext if the
     * context is null.
     */
    public PrefsStore(Context context, int kind) {
        switch (kind) {
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                // Mode 0 is Context.MODE_PRIVATE.
                this.prefs = context.getApplicationContext().getSharedPreferences("zalvorio_usage_queue", 0);
                return;
            default:
                this.prefs = context.getApplicationContext().getSharedPreferences("zalvorio_license", 0);
                return;
        }
    }

    public List<TreeEvent> loadPendingEvents() {
        Object result;
        String string = this.prefs.getString("pending_tree_events", null);
        List emptyList = EmptyListHolder.INSTANCE;
        // A missing key returns the shared empty list without parsing anything.
        if (string == null) {
            return emptyList;
        }
        try {
            JSONArray array = new JSONArray(string);
            List builder = CollectionsKt.createListBuilder();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject skips non-object entries, and optString gives "" for a missing
                // key, which isBlank then rejects. For example,
                // [{"tree_uuid":"a","event_time_utc":"t"},{"tree_uuid":" "},5] loads one event.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    String treeUuid = item.optString("tree_uuid");
                    String eventTime = item.optString("event_time_utc");
                    Intrinsics.checkNotNull(treeUuid);
                    if (!StringUtils.isBlank(treeUuid)) {
                        Intrinsics.checkNotNull(eventTime);
                        if (!StringUtils.isBlank(eventTime)) {
                            builder.add(new TreeEvent(treeUuid, eventTime));
                        }
                    }
                }
            }
            result = CollectionsKt.build(builder);
        } catch (Throwable th) {
            result = CoroutineUtils.createFailure(th);
        }
        // Any failure in parsing is turned into a ResultFailure, so a malformed stored value reads
        // as no events and stays stored until the next save.
        return (List) (result instanceof ResultFailure ? emptyList : result);
    }

    public void addPendingEvent(TreeEvent treeEvent) {
        Intrinsics.checkNotNullParameter(treeEvent, "event");
        String str = treeEvent.treeUuid;
        // Blank uuids are ignored. A uuid that is already stored makes the call a no-op, so the
        // earlier event time is kept.
        if (StringUtils.isBlank(str)) {
            return;
        }
        ArrayList mutableList = CollectionUtils.toMutableList(loadPendingEvents());
        if (!mutableList.isEmpty()) {
            Iterator it = mutableList.iterator();
            while (it.hasNext()) {
                if (Intrinsics.areEqual(((TreeEvent) it.next()).treeUuid, str)) {
                    return;
                }
            }
        }
        mutableList.add(treeEvent);
        savePendingEvents(mutableList);
    }

    public boolean hasLicense() {
        String string = this.prefs.getString("license_key", null);
        // A null or blank key both count as no license.
        return (string == null || StringUtils.isBlank(string)) ? false : true;
    }

    public boolean isDemo() {
        // Reads false when the flag was never written.
        return this.prefs.getBoolean("is_demo", false);
    }

    public void removePendingEvent(String treeUuid) {
        Intrinsics.checkNotNullParameter(treeUuid, "treeUuid");
        // A blank uuid returns without writing. Otherwise every event with that uuid is dropped
        // and the rest is saved, even when nothing matched.
        if (StringUtils.isBlank(treeUuid)) {
            return;
        }
        List pendingEvents = loadPendingEvents();
        ArrayList remaining = new ArrayList();
        for (Object obj : pendingEvents) {
            if (!Intrinsics.areEqual(((TreeEvent) obj).treeUuid, treeUuid)) {
                remaining.add(obj);
            }
        }
        savePendingEvents(remaining);
    }

    public void savePendingEvents(ArrayList events) {
        // Each call replaces the whole stored array; apply writes it asynchronously.
        try {
            JSONArray array = new JSONArray();
            Iterator it = events.iterator();
            while (it.hasNext()) {
                TreeEvent treeEvent = (TreeEvent) it.next();
                array.put(new JSONObject().put("tree_uuid", treeEvent.treeUuid).put("event_time_utc", treeEvent.eventTime));
            }
            this.prefs.edit().putString("pending_tree_events", array.toString()).apply();
        } catch (Throwable th) {
            // Any failure while building the array propagates unchanged, and apply is never
            // reached, so the stored value stays as it was.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
