/*
 * Wraps one delegate object whose role is fixed by the integer type set in the constructor, and
 * implements many small callback and accessor interfaces over it. Each method casts delegate to
 * the class it expects, such as ContentInfo, ContentInfo.Builder, Image.Plane, a menu view, a
 * popup with a Handler, a CoordinatorLayout or a binomial cache. Calling a method on an instance
 * built for another role fails with an exception. The constructors choose both type and delegate,
 * and toString and onApplyWindowInsets branch on type. A lazily created shared instance is also
 * kept here.
 */
package app.core;

import android.content.ClipData;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImagePlane implements hp0, po0, s6, lb, ks0, f01, t90, uo0, wn0, e90, or, qr {
  /**
   * Created on first use by getInstance with type 0 and no delegate.
   */
  public static ImagePlane instance;
  /**
   * Role tag set once by a constructor: for example 24 wraps a ContentInfo, 23 a
   * ContentInfo.Builder and 22 a binomial cache.
   */
  public final int type;
  /**
   * Untyped so that each role can store its own object; every method casts it back to the class it
   * needs.
   */
  public Object delegate;

  /**
   * The ContentInfo getters below only work on instances built from a ContentInfo (type 24).
   */
  @Override
  public ClipData getClipData() {
    return ((ContentInfo) delegate).getClip();
  }

  @Override
  public void onRequestResult(rq result) {
    // A zero result code counts as success; any other value goes to the failure path.
    boolean success = (result.e == 0) ? true : false;
    g91 client = (g91) this.delegate;
    if (success) {
      client.b(null, client.w);
    } else {
      // On failure the result goes to the callback held in the client's o field, and is dropped
      // when that field is null.
      ArrayMap2 arrayMap2 = client.o;
      if (arrayMap2 != null) {
        ((fb0) arrayMap2.e).onResult(result);
      }
    }
  }

  /**
   * The setters here and further down go through hc helpers and require a ContentInfo.Builder
   * delegate (type 23).
   */
  @Override
  public void setFlags(int flags) {
    hc.m(((ContentInfo.Builder) delegate), flags);
  }

  @Override
  public boolean onMenuItemClicked(ro0 holder, MenuItem item) {
    c2 listener = ((ActionMenuView) this.delegate).Z0;
    // With no listener attached, the click is reported as not handled.
    if (listener == null) {

      return false;
    } else {
      ToolbarMenuCallback toolbarMenuCallback = (ToolbarMenuCallback) listener;
      // Iterating a CopyOnWriteArrayList walks a snapshot, so handlers added or removed during
      // dispatch do not break the loop.
      Iterator<?> iterator = ((CopyOnWriteArrayList) toolbarMenuCallback.toolbar.g1.r).iterator();

      // Stops at the first handler whose a.o(item) returns true and reports the click as handled;
      // if the list runs out, it returns false.
      do {
        if (!iterator.hasNext()) {
          return false;
        }
      } while (!((c70) iterator.next()).a.o(item));

      return true;
    }
  }

  @Override
  public void setExtras(Bundle extras) {
    hc.o(((ContentInfo.Builder) delegate), extras);
  }

  @Override
  public ViewportMode getConfig() {
    return ((ViewportMode) this.delegate);
  }

  @Override
  public int getFlags() {
    return ((ContentInfo) delegate).getFlags();
  }

  @Override
  public int getSource() {
    return ((ContentInfo) delegate).getSource();
  }

  @Override
  public void onAnimationProgress(int i, float f) {
  }

  @Override
  public void scheduleDelayedDispatch(ro0 holder, ActionView action) {
    dm popup = ((dm) this.delegate);
    // Passing null clears every pending callback on the handler, so only the newest scheduled
    // dispatch can ever run.
    popup.Z.removeCallbacksAndMessages(null);
    ArrayList items = popup.G0;
    int count = items.size();
    int index = 0;
    int i = -1;
    // Linear search by identity for the entry whose b is the given holder; i stays -1 when the
    // holder is absent, and then nothing is posted.
    while (true) {
      if (index < count) {
        if (holder == ((cm) items.get(index)).b) {
          i = index;
          break;
        } else {
          ++index;
        }
      } else {
        break;
      }
    }
    if (i != -1) {
      cm next = null;
      // next is the entry after the match, or null when the match is last: with three entries, a
      // match at index 1 gives index 2, and a match at index 2 gives null.
      index = i + 1;
      if (index < popup.G0.size()) {
        next = (cm) popup.G0.get(index);
      }

      bm dispatch = new bm(this, next, action, holder);
      long now = SystemClock.uptimeMillis();
      // The holder is the message token, so cancelPendingAction can remove just this dispatch
      // before its 200 ms delay runs out.
      popup.Z.postAtTime(dispatch, holder, now + 200L);
    }
  }

  @Override
  public boolean isSelectedItem(final ro0 holder) {
    z1 panelMenuView = (z1) this.delegate;

    // Ignore the presenter's own menu
    if (holder == panelMenuView.i) {
      return false;
    }
    // The submenu must carry its item
    Objects.requireNonNull(((yb1) holder).A);

    // Otherwise defer to the callback
    hp0 listener = ((z1) this.delegate).Q;

    // With no callback registered, nothing counts as selected.
    if (listener != null) {
      return listener.isSelectedItem(holder);
    }
    return false;
  }

  public b1 getHolderAt(int position) {
    return null;
  }

  public b1 getRecycledHolder(int position) {
    return null;
  }

  public ByteBuffer getBuffer2() {
    return ((Image.Plane) this.delegate).getBuffer();
  }

  public int getPixelStride2() {
    return ((Image.Plane) this.delegate).getPixelStride();
  }

  public int getRowStride() {
    return ((Image.Plane) this.delegate).getRowStride();
  }

  public boolean performAction(int action, int flash, Bundle arguments) {
    return false;
  }

  /**
   * The built ContentInfo is wrapped through the ContentInfo constructor, so the result carries
   * type 24 and its getters work on it.
   */
  @Override
  public rr build() {
    return new rr(new ImagePlane(((ContentInfo.Builder) delegate).build()));
  }

  @Override
  public void dismissItem(ro0 holder) {
    ToolbarMenuCallback callback = ((ActionMenuView) this.delegate).U0;
    if (callback != null) {
      callback.onMenuChanged(holder);
    }
  }

  @Override
  public void setLinkUri(Uri uri) {
    hc.n((ContentInfo.Builder) this.delegate, uri);
  }

  /**
   * Leaves delegate null; only getInstance uses it.
   */
  public ImagePlane(int i, boolean z) {
    this.type = i;
  }

  public ImagePlane(Object delegate, int type) {
    this.type = type;
    this.delegate = delegate;
  }

  @Override
  public void setItemSelected(ro0 holder, boolean shouldBeSelected) {

    // yb1 holders first get c(false) called on the result of z.k(); the listener is notified
    // afterwards, and only if one is set.
    if (holder instanceof yb1) {
      yb1 itemView = (yb1) holder;
      itemView.z.k().c(false);
    }
    // Notify the listener
    z1 panelMenuView = (z1) this.delegate;
    hp0 listener = panelMenuView.Q;
    if (listener != null) {
      listener.setItemSelected(holder, shouldBeSelected);
    }
  }

  @Override
  public void cancelPendingAction(ro0 holder, ActionView action) {
    ((dm) this.delegate).Z.removeCallbacksAndMessages(holder);
  }

  /**
   * On API 33 and higher a present dynamic range profiles value is wrapped in cz under type 27; on
   * older APIs, or when the characteristic is missing, the shared dz.a_3 instance is returned
   * instead.
   */
  public static ImagePlane fromCameraCharacteristics(
      vi cameraCharacteristicsCompat) {
    ImagePlane dynamicRanges = null;
    int sdkInt = Build.VERSION.SDK_INT;
    if (sdkInt >= 33) {
      DynamicRangeProfiles requestRangeProfiles =
          (DynamicRangeProfiles)
              cameraCharacteristicsCompat
                  .a(
                      CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
      if (requestRangeProfiles != null) {
        AppSettings.checkState(
            "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33"
                + " or higher.",
            sdkInt >= 33);
        dynamicRanges = new ImagePlane(new cz(requestRangeProfiles), 27);
      }
    }
    return dynamicRanges != null ? dynamicRanges : dz.a_3;
  }

  @Override
  public ContentInfo getContentInfo() {
    return (ContentInfo) this.delegate;
  }

  @Override
  public void onFailure(Throwable th) {
    // Holds the session's a_3 lock so the state read and the follow-up calls see a consistent
    // session state.
    synchronized (((tl) this.delegate).a_3) {
      ((tl) this.delegate).d.q();
      int state = UrlBuilder.y(((tl) this.delegate).i);
      // Only state codes 3, 5 and 6 lead to logging and the d() call; CancellationException
      // failures are ignored in every state.
      if ((state == 3 || state == 5 || state == 6) && !(th instanceof CancellationException)) {
        int i = ((tl) this.delegate).i;
        Logger2.H(5, "CaptureSession");
        ((tl) this.delegate).d();
      }
    }
  }

  @Override
  public void onStateChanged(int i) {
  }

  @Override
  public String toString() {
    // Type 22 gives a fixed label and type 24 shows the wrapped ContentInfo; every other type
    // falls back to Object's identity string.
    switch(this.type) {
      case 22:
        return "combin(n, r)";
      case 24:
        return "ContentInfoCompat{" + ((ContentInfo) this.delegate) + "}";
      default:
        break;
    }
    return super.toString();
  }

  @Override
  public double combination(double[] n, int r) {
    // 1. อ่าน x และ y จาก n[0] และ n[1]
    int x = (int) n[0];
    int y = (int) n[1];

    vu0 cache = (vu0) delegate;

    // 2. ตรวจสอบความถูกต้อง: x ต้อง >= 0, y ต้อง >= 0 และ y ต้อง <= x
    if (x < 0 || y < 0 || y > x) {
      return 0;
    }

    // 3. ขยาย Trianglearray ถ้าขนาดที่สร้างไว้ยังไม่พอ
    uu0 triangle = cache.a;
    double[][] curArray = triangle.a;

    // Expansion happens when x is at or past the last built row; growth at least doubles the row
    // count so repeated calls seldom rebuild. Example: with 4 rows and x = 10, newSize = max(8,
    // 10) + 1 = 11, so rows 4 to 10 are filled.
    if (x >= curArray.length) {
      int oldSize = curArray.length;
      int newSize = Math.max(oldSize * 2, x) + 1;
      double[][] newArray = new double[newSize][];
      // copy element เก่า (array อ้างอิง ไม่ต้อง copy ทีละตัว)
      System.arraycopy(curArray, 0, newArray, 0, oldSize);

      // คำนวณส่วนที่ขยาย
      for (int i = oldSize; i < newSize; i++) {
        newArray[i] = new double[(i / 2) + 1]; // เพื่อไม่ให้เปลือง Memory ใช้ค่าครึ่งนึงของ i

        newArray[i][0] = 1; // nC0 = 1
        for (int j = 1; j < newArray[i].length; j++) {
          double prevLeft = newArray[i - 1][j - 1];
          // จุดที่อาจจะไม่มี Index ตรงในแถวเก่า เพราะแถวใหม่ยาวกว่า (index j)
          newArray[i][j] = j < newArray[i - 1].length ? prevLeft + newArray[i - 1][j] : (prevLeft * 2);
        }
      }
      triangle.a = newArray;
    }

    // 4. ดึงค่าออกมา (ใช้ช่วงสมมาตร: k ที่แท้จริงคือค่าที่น้อยกว่า ระหว่าง y กับ (x-y))
    int k = y * 2 > x ? x - y : y;
    return triangle.a[x][k];
  }
  @Override
  public void onError(int err) {}

  @Override
  public void onSuccess(Object result) {
    Void r = (Void) result;
  }

  @Override
  public hp1 onApplyWindowInsets(View view, hp1 insets) {
    switch (this.type) {
      // Each inset change swaps the bottom sheet callback: the old one is removed, and a new qc
      // built from H0 and the insets is applied to the window and added once.
      case 12: {
        rc dialog = (rc) this.delegate;
        qc oldCallback = dialog.L0;
        if (oldCallback != null) {
          dialog.Z.W.remove(oldCallback);
        }
        dialog.L0 = new qc(dialog.H0, insets);
        dialog.L0.e(dialog.getWindow());
        BottomSheetBehavior behavior = dialog.Z;
        qc callback = dialog.L0;
        ArrayList callbacks = behavior.W;
        if (!callbacks.contains(callback)) {
          callbacks.add(callback);
        }
        // Both branches return the insets unchanged, so they are not consumed for other views.
        return insets;
      }
      default: {
        CoordinatorLayout layout = (CoordinatorLayout) this.delegate;
        // Work is skipped when the insets equal the stored N0, which avoids a relayout on repeated
        // identical dispatches.
        if (!Objects.equals(layout.N0, insets)) {
          layout.N0 = insets;
          boolean hasInset = insets.d() > 0;
          layout.O0 = hasInset;
          // The layout draws when insets.d() is positive or a background exists; otherwise it is
          // marked as not drawing.
          layout.setWillNotDraw(!hasInset && layout.getBackground() == null);
          fp1 impl = insets.a_3;
          if (!impl.m()) {
            int childCount = layout.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View child = layout.getChildAt(i);
              WeakHashMap viewState = mm1.a_3;
              if (child.getFitsSystemWindows() && ((is) child.getLayoutParams()).a_3 != null
                  && impl.m()) {
                break;
              }
            }
          }
          layout.requestLayout();
        }
        return insets;
      }
    }
  }

  @Override
  public boolean isStateSettling(int value) {
    // Only state value 2 counts as settling.
    return value == 2;
  }

  /**
   * synchronized ensures concurrent first calls create a single instance.
   */
  public static synchronized ImagePlane getInstance() {
    if (instance == null) {
      instance = new ImagePlane(0, false);
    }
    return instance;
  }


  public ImagePlane(ScaleBarDrawer rc) {
    this.type = 6;
    // The delegate is the quirk's a field, or null when the quirk is not present.
    AeFpsRangeLegacyQuirk quirk = (AeFpsRangeLegacyQuirk) rc.h(AeFpsRangeLegacyQuirk.class);

    if (quirk == null) {
      this.delegate = null;
    } else {
      this.delegate = quirk.a;
    }
  }

  public ImagePlane(final CameraCaptureSession cameraCaptureSession, final Handler handler) {

    this.type = 14;

    // From API 28 the session wrapper is built without a handler; older versions route through a
    // qi wrapping the given Handler.
    if (Build.VERSION.SDK_INT >= 28) {
      this.delegate = new pi(cameraCaptureSession, null);
    } else {
      this.delegate = new CameraManagerBase(cameraCaptureSession, new qi(handler));
    }
  }

  public ImagePlane(final CameraDevice cameraDevice, final Handler handler) {
    this.type = 16;
    // From API 28 a null cameraDevice is rejected at once; the older path passes it to gj as is.
    if (Build.VERSION.SDK_INT >= 28) {
      this.delegate = new hj(Objects.requireNonNull(cameraDevice), null);
    }
    else {
      this.delegate = new gj(cameraDevice, new qi(handler));
    }
  }

  public ImagePlane(TextView textView) {
    this.type = 29;
    this.delegate = new g00(textView);
  }

  public ImagePlane(final EditText editText) {
    this.type = 28;
    this.delegate = new CameraManagerBase(editText, 22);
  }

  public ImagePlane(int type) {
    this.type = type;
    // Type 2 gets a c1 holding a reference back to this object, type 22 the binomial cache read by
    // combination, type 26 a quirk lookup that may be null, and any other type an empty HashMap.
    switch (type) {
      case 2:
        this.delegate = new c1(this);
        break;
      case 22:
        this.delegate = new vu0();
        break;
      case 26:
        this.delegate = (SmallDisplaySizeQuirk) ww.instance.h(SmallDisplaySizeQuirk.class);
        break;
      default:
        this.delegate = new HashMap<>();
        break;
    }
  }

  public ImagePlane(final ContentInfo wrapped) {
    this.type = 24;
    Objects.requireNonNull((ContentInfo)wrapped);
    this.delegate = wrapped;
  }

  public ImagePlane(final ClipData clip, final int source) {
    this.type = 23;
    this.delegate = hc.g(clip, source);
  }

  /**
   * All-zero, all-false shared state value.
   */
  public static final e51 EMPTY_STATE = new e51(0, 0, 0, false, false);
  /**
   * Five increasing delays: 5 s, 15 s, 1 min, 2 min and 5 min.
   */
  public static final long[] BACKOFF_DELAYS_MS = {5000L, 15000L, 60000L, 120000L, 300000L};
}
