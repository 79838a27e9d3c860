/*
 * Holds four untyped fields whose meaning depends on the constructor and the methods used. The
 * uses are camera zoom by crop region, an emoji glyph index read from flat-buffer metadata, a
 * dependency-graph sort, action-mode and menu wrappers, cached output sizes, a location permission
 * check, location listener removal, and cancelling a view's animation. Most methods cast the
 * fields to the types their own task needs, so an instance set up for one task can throw
 * ClassCastException in another. Zoom runs applyZoom, then applyCaptureRequest on each request,
 * then onCaptureResult, which completes the caller once a result carries the requested crop;
 * cancelZoom aborts it.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zalvorio.cam.TreeMapActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public final class ZoomController implements ZoomStrategy, CancelListener {

    public Object source;
    public Object activeRect;
    public Object callback;
    public Object cropRegion;

    /**
     * The default kind's CompactArrayMap in cropRegion matches the type topologicalSortDfs reads
     * dependencies from.
     */
    public ZoomController(int kind) {
        // Kind 7 holds keyed lookup maps; any other kind holds a dependency graph and its sort state.
        switch (kind) {
            case 7:
                source = new IndexedArrayMap(0);
                cropRegion = new SparseArray<>();
                callback = new LongIndexedArray();
                activeRect = new IndexedArrayMap(0);
                return;
            default:
                source = new InstancePool(10);
                cropRegion = new CompactArrayMap(0);
                callback = new ArrayList<>();
                activeRect = new HashSet<>();
                return;
        }
    }

    /**
     * Builds a lookup of emoji glyphs: each metadata entry's codepoint goes into a char array at
     * two slots per entry, and the entry's full codepoint sequence is inserted into the trie held
     * in callback.
     */
    public ZoomController(Typeface typeface, EmojiMetadataTable metadata) {
        this.activeRect = typeface;
        this.source = metadata;
        this.callback = new GlyphTrieNode(1024);
        // Reads the length of the metadata list from the flat buffer.
        int listOffset = metadata.offset(6);
        int length;
        if (listOffset != 0) {
            int vectorStart = listOffset + metadata.position;
            // The int at vectorStart is an offset relative to itself leading to the vector, whose
            // first int is the element count, as in the FlatBuffers layout.
            int vectorOffset = ((ByteBuffer) metadata.buffer).getInt(vectorStart) + vectorStart;
            length = ((ByteBuffer) metadata.buffer).getInt(vectorOffset);
        } else {
            length = 0;
        }
        // Two chars per entry leave room for a surrogate pair; for example, 10 entries give a
        // 20-char array.
        cropRegion = new char[length * 2];
        // The same count is read again to bound the loop, so it equals length.
        int countOffset = metadata.offset(6);
        int count;
        if (countOffset != 0) {
            int vectorStart = countOffset + metadata.position;
            int vectorOffset = ((ByteBuffer) metadata.buffer).getInt(vectorStart) + vectorStart;
            count = ((ByteBuffer) metadata.buffer).getInt(vectorOffset);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            EmojiGlyph glyph = new EmojiGlyph(this, index);
            GlyphMetadataItem item = glyph.metadataItem();
            int idOffset = item.offset(4);
            // An entry without the field yields codepoint 0.
            int codepoint = idOffset != 0 ? ((ByteBuffer) item.buffer).getInt(idOffset + item.position) : 0;
            int charIndex = index * 2;
            // Character.toChars writes one char for a basic-plane codepoint, leaving the second
            // slot 0, and two chars for a supplementary one.
            Character.toChars(codepoint, (char[]) cropRegion, charIndex);
            // An entry with no codepoints throws here before anything is inserted for it.
            Checks.check("invalid metadata codepoint length", glyph.codepointCount() > 0);
            int end = glyph.codepointCount() - 1;
            ((GlyphTrieNode) this.callback).put(glyph, 0, end);
        }
    }

    @Override
    public void onCaptureResult(TotalCaptureResult totalCaptureResult) {
        ResultCompleter activeCompleter = (ResultCompleter) callback;
        // With no pending zoom, results are ignored.
        if (activeCompleter == null) {
            return;
        }

        CaptureRequest captureRequest = totalCaptureResult.getRequest();
        Rect cropRect = null;
        if (captureRequest != null) {
            cropRect = captureRequest.get(CaptureRequest.SCALER_CROP_REGION);
        }
        // The pending zoom is done once a result carries the requested crop region.
        if (activeRect != null && activeRect.equals(cropRect)) {
            activeCompleter.set(null);
            // Clearing both makes later results with the same crop do nothing.
            callback = null;
            activeRect = null;
        }
    }

    @Override
    public float getMinZoomRatio() {
        return 1f;
    }

    @Override
    public float getMaxZoomRatio() {
        Float maxDigitalZoom =
                (Float) ((CameraCharacteristicsWrapper) source)
                        .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        // SCALER_AVAILABLE_MAX_DIGITAL_ZOOM could be missing or less than 1, which is
        // invalid for max zoom setting, so return 1.
        if (maxDigitalZoom == null) {
            return 1f;
        }

        return maxDigitalZoom < 1f ? 1f : maxDigitalZoom;
    }

    @Override
    public void cancelZoom() {
        // Clearing cropRegion stops applyCaptureRequest from setting any crop, and a pending
        // completer fails with a cancellation.
        activeRect = null;
        cropRegion = null;
        ResultCompleter activeCompleter = (ResultCompleter) this.callback;
        if (activeCompleter != null) {
            activeCompleter.setException(
                    new CameraOperationCanceledException("Camera is not active."));
            callback = null;
        }
    }

    @Override
    public void applyZoom(
            float zoomRatio,
            ResultCompleter newCompleter) {
        Rect sensorRect =
                (Rect) ((CameraCharacteristicsWrapper) source)
                        .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        sensorRect = Objects.requireNonNull(sensorRect);

        // Calculating the crop size by dividing the full sensor size by the zoomRatio,
        // and centering that crop inside the full sensor rect.
        float cropWidth = sensorRect.width() / zoomRatio;
        float cropHeight = sensorRect.height() / zoomRatio;
        float right = (sensorRect.width() - cropWidth) / 2;
        float bottom = (sensorRect.height() - cropHeight) / 2;
        cropRegion =
                new Rect(
                        (int) right,
                        (int) bottom,
                        (int) (right + cropWidth),
                        (int) (bottom + cropHeight));

        // Fail the previous zoom completer with an exception, then update the current
        // completer to the newCompleter.
        ResultCompleter prevCompleter = (ResultCompleter) callback;
        if (prevCompleter != null) {
            prevCompleter.setException(new CameraOperationCanceledException("There is a new zoomRatio being set"));
        }
        // activeRect and cropRegion point to the same Rect, which onCaptureResult compares by
        // equals against each result's crop.
        activeRect = cropRegion;
        callback = newCompleter;
    }

    @Override
    public void applyCaptureRequest(CaptureOptionsBuilder builder) {
        // Before the first applyZoom or after cancelZoom, no crop is set and the request's crop is
        // left unchanged.
        if (cropRegion != null) {
            builder.setCaptureRequestOption(CaptureRequest.SCALER_CROP_REGION, (Rect) cropRegion);
        }
    }

    /**
     * Depth-first topological sort: visited holds the nodes on the current path, so meeting one
     * again means a cycle, while nodes already in sorted are skipped. Dependencies are added
     * before their node; if a depends on b and b on c, sorted becomes c, b, a.
     */
    public void topologicalSortDfs(Object node, ArrayList<Object> sorted, HashSet<Object> visited) {
        if (sorted.contains(node)) {
            return;
        } else if (visited.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(node);
        ArrayList<Object> dependencies = (ArrayList<Object>) ((CompactArrayMap) cropRegion).get(node);
        if (dependencies != null) {
            for (int i = 0, size = dependencies.size(); i < size; i++) {
                topologicalSortDfs(dependencies.get(i), sorted, visited);
            }
        }
        visited.remove(node);
        sorted.add(node);
    }

    /**
     * Wrappers are matched by identity with the wrapped mode, so each mode gets one wrapper; new
     * ones are appended and never removed here.
     */
    public ActionModeAdapter getActionModeWrapper(CompatActionMode supportActionMode) {
        ArrayList<ActionModeAdapter> actionModes = (ArrayList<ActionModeAdapter>) callback;
        for (int i = 0, count = actionModes.size(); i < count; i++) {
            ActionModeAdapter wrapper = actionModes.get(i);
            if (wrapper != null && wrapper.wrappedMode == supportActionMode) {
                return wrapper;
            }
        }
        ActionModeAdapter wrapper = new ActionModeAdapter((Context) cropRegion, supportActionMode);
        actionModes.add(wrapper);
        return wrapper;
    }

    public Size[] getSupportedOutputSizes(int imageFormat) {
        // Corrected output sizes are cached per format and handed out as copies.
        HashMap<Integer, Size[]> callbackRef = (HashMap<Integer, Size[]>) this.callback;
        if (callbackRef.containsKey(imageFormat)) {
            // Cached arrays are cloned so callers cannot alter the cache.
            return callbackRef.get(imageFormat) == null ? null : ((Size[]) ((Size[]) callbackRef.get(imageFormat)).clone());
        } else {
            StreamConfigurationMap streamConfigurationMap = (StreamConfigurationMap) ((CallableAdapter) source).configurationMap;
            Size[] sizes = streamConfigurationMap.getOutputSizes(imageFormat);
            // Only non-empty results are corrected and cached; a null or empty result is logged
            // and returned uncached, so the lookup repeats on the next call.
            if (sizes != null && sizes.length != 0) {
                sizes = ((DialogDismisser) cropRegion).correctSizes(sizes, imageFormat);
                callbackRef.put(imageFormat, sizes);
                return (Size[]) sizes.clone();
            } else {
                CoroutineRunner.log(5, "StreamConfigurationMapCompat");
                return sizes;
            }
        }
    }

    public boolean hasLocationPermission() {
        TreeMapActivity activity = (TreeMapActivity) this.source;
        // Either a fine or a coarse location grant suffices; 0 is
        // PackageManager.PERMISSION_GRANTED.
        return PermissionChecks.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0
                || PermissionChecks.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /**
     * Unlike menus, menu items get a fresh wrapper on every click.
     */
    public boolean onMenuItemClicked(CompatActionMode mode, MenuItem item) {
        ActionModeAdapter wrapper = getActionModeWrapper(mode);
        MenuItemAdapter wrapped = new MenuItemAdapter((Context) cropRegion, (CompatMenuItem) item);
        return ((ActionMode.Callback) source).onActionItemClicked(wrapper, wrapped);
    }

    /**
     * Each CompatMenu is wrapped once and the wrapper cached in the activeRect map, so later calls
     * with the same menu pass the same wrapper to the callback.
     */
    public boolean onCreateActionModeWrapper(CompatActionMode mode, CompatMenu menu) {
        ActionModeAdapter wrapper = getActionModeWrapper(mode);
        CompactArrayMap actionModeMap = (CompactArrayMap) activeRect;
        Menu wrappedMenu = (Menu) actionModeMap.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuAdapter((Context) cropRegion, menu);
            actionModeMap.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) source).onCreateActionMode(wrapper, wrappedMenu);
    }

    /**
     * Acts only when a location callback is stored in activeRect, keying it together with the
     * simple name of ReportHelpers; activeRect is cleared either way, so a second call does
     * nothing.
     */
    public void removeLocationListener() {
        LocationUpdateCallback listenerHolder = (LocationUpdateCallback) this.activeRect;
        if (listenerHolder != null) {
            ApiClient client = (LocationClient) this.callback;
            Objects.requireNonNull(client);
            String simpleName = ReportHelpers.class.getSimpleName();
            if (TextUtils.isEmpty(simpleName)) {
                throw new IllegalArgumentException("Listener type must not be empty");
            }
            // Unregisters the stored callback and attaches a continuation to the returned task.
            PendingTask task = client.unregisterListener(new ListenerToken(listenerHolder, simpleName), 2418);
            DirectExecutor executor = DirectExecutor.INSTANCE;
            UnitContinuation continuation = UnitContinuation.INSTANCE;
            PendingTask result = new PendingTask();
            ContinuationListener listener = new ContinuationListener(executor, continuation, result);
            task.listenerQueue.add(listener);
            task.flushListeners();
        }
        this.activeRect = null;
    }

    @Override
    public void onCancel() {
        // Clears the view's animation, then ends the view transition its container holds for it,
        // letting the container finish removing it.
        View view = (View) source;
        view.clearAnimation();
        ViewGroup viewGroup = (ViewGroup) cropRegion;
        viewGroup.endViewTransition(view);
        ((androidx.fragment.app.d) callback).a();
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Objects.toString((androidx.fragment.app.u) activeRect);
        }
    }

    /**
     * Leaves all four fields null for callers that set them directly.
     */
    public ZoomController() {}
}
