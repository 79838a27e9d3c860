/*
 * Bundles what a camera capture session is set up from: a list of output configurations, three
 * further lists, capture settings, a callback, an optional InputConfiguration and an OutputConfig.
 * empty() builds one with every list empty and the nullable parts null. getSurfaces flattens the
 * outputs into a single surface list.
 */
package app.core;

import android.hardware.camera2.params.InputConfiguration;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SessionConfigBuilder {
    public static final List SUPPORTED_FORMATS = Arrays.asList(1, 5, 3);
    public final ArrayList outputConfigs;
    public final List deferrableSurfaces;
    public final List sessionKeys;
    public final List repeatingSurfaces;
    public final SessionCallback sessionConfigType;
    public final CaptureSettings sessionConfig;
    public final InputConfiguration inputConfiguration;
    public final OutputConfig captureSessionState;

    public SessionConfigBuilder(ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, ArrayList arrayList4, CaptureSettings settings, SessionCallback callback, InputConfiguration inputConfiguration, OutputConfig outputConfig) {
        this.outputConfigs = arrayList;
        // unmodifiableList wraps rather than copies, so later changes to the caller's lists show
        // through; outputConfigs is stored without any wrapping.
        this.deferrableSurfaces = Collections.unmodifiableList(arrayList2);
        this.sessionKeys = Collections.unmodifiableList(arrayList3);
        this.repeatingSurfaces = Collections.unmodifiableList(arrayList4);
        this.sessionConfigType = callback;
        this.sessionConfig = settings;
        this.inputConfiguration = inputConfiguration;
        this.captureSessionState = outputConfig;
    }

    public static SessionConfigBuilder empty() {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList(0);
        ArrayList arrayList3 = new ArrayList(0);
        ArrayList arrayList4 = new ArrayList(0);
        HashSet hashSet = new HashSet();
        MutableOptions options = MutableOptions.create();
        ArrayList arrayList5 = new ArrayList();
        TreeGroup tags = TagStore.create();
        // Copy the tag values into a new group.
        ArrayMap map = new ArrayMap();
        ArrayMap values = tags.values;
        for (String key : (Set<String>) values.keySet()) {
            map.put(key, values.get(key));
        }
        // The settings are built from fresh empty collections and a copied tag group, so the
        // result shares no mutable state with the temporaries above.
        CaptureSettings settings = new CaptureSettings(new ArrayList(hashSet), ImmutableOptions.from(options), -1, false, new ArrayList(arrayList5), false, new TreeGroup(map), null);
        return new SessionConfigBuilder(arrayList, arrayList2, arrayList3, arrayList4, settings, null, null, null);
    }

    public final List getSurfaces() {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.outputConfigs.iterator();
        while (it.hasNext()) {
            OutputConfig outputConfig = (OutputConfig) it.next();
            // Each output contributes its main surface first, then its shared surfaces: outputs A
            // with shared [B] and C with none give [A, B, C].
            arrayList.add(outputConfig.surface);
            Iterator it2 = outputConfig.sharedSurfaces.iterator();
            while (it2.hasNext()) {
                arrayList.add((SurfaceHandle) it2.next());
            }
        }
        // The returned list can't be modified, and each call builds a new one.
        return Collections.unmodifiableList(arrayList);
    }
}
