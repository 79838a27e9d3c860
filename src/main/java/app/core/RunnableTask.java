/*
 * One Runnable serves thirteen unrelated deferred jobs, chosen by taskType, and each job casts
 * target to the type it needs. The jobs include sending lifecycle events, settling a side sheet
 * and padding the tree form above its bottom bar. Others show the soft keyboard and clear a
 * ThreadLocal. Most of them call a single method on the target.
 */
package app.core;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.databinding.ActivityTreeFormBinding;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.AbstractMap;
import java.util.Collection;

import org.apache.logging.log4j.core.appender.mom.kafka.KafkaManager;

import app.core.c01;
import app.core.df0;
import app.core.e7;
import app.core.ee0;
import app.core.gh0;
import app.core.ix0;
import app.core.nc;
import app.core.nm1;
import app.core.og;
import app.core.rl;
import app.core.tv;
import app.core.wc1;
import app.core.wy;
import app.core.xh0;

public final class RunnableTask implements Runnable {

    /**
     * taskType and target must be paired correctly; a mismatch throws ClassCastException only when
     * run executes.
     */
    public final int taskType;

    public final Object target;

    public RunnableTask(final Object target, final int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                final ix0 owner = (ix0) target;
                df0.g(owner, "this$0");
                final int resumed = owner.e;
                final xh0 registry = owner.Z;
                // ON_PAUSE is sent only when owner.e is zero. ON_STOP also needs owner.c at zero
                // and owner.i set, so a stop is sent only after a pause has been recorded.
                if (resumed == 0) {
                    owner.i = true;
                    registry.e(gh0.ON_PAUSE);
                }
                if (owner.c == 0 && owner.i) {
                    registry.e(gh0.ON_STOP);
                    owner.r = true;
                }
                break;
            }
            case 1:
                ((c01)this.target).m();
                break;
            case 2:
                ((og)this.target).a();
                break;
            case 3: {
                final nc tracker = (nc)this.target;
                tracker.c = false;
                final SideSheetBehavior sideSheetBehavior = (SideSheetBehavior)tracker.e;
                final nm1 dragHelper = sideSheetBehavior.i;
                // If the sheet has a drag helper whose f() is true, the tracker's b method runs
                // again with its stored value. Otherwise the sheet's w method gets that value, but
                // only while its h field is 2. In every other case nothing more happens.
                if (dragHelper != null && dragHelper.f()) {
                    tracker.b(tracker.b);
                }
                else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.w(tracker.b);
                }
                break;
            }
            case 4:
                ((ee0)this.target).a();
                break;
            case 5:
                ((tv)this.target).b();
                break;
            case 6: {
                final AbstractMap map = (wy) ((e7)target).r;
                // A null map makes this job do nothing; otherwise b() runs on every value in the
                // map's iteration order.
                if (map != null) {
                    for (wc1 item : (Collection<wc1>) map.values()) {
                        item.b();
                    }
                }
                break;
            }
            case 7:
                ((rl)this.target).b();
                break;
            case 8:
                ((TextInputLayout)this.target).r.requestLayout();
                break;
            case 9: {
                final TreeFormActivity activity = (TreeFormActivity)this.target;
                ActivityTreeFormBinding binding = activity.binding;
                // Each read of binding is null-checked, and throw null stops the job if df0.F
                // returns normally.
                if (binding == null) {
                    df0.F("binding");
                    throw null;
                }
                final View treeFormScroll = binding.treeFormScroll;
                final int paddingLeft = treeFormScroll.getPaddingLeft();
                binding = activity.binding;
                if (binding == null) {
                    df0.F("binding");
                    throw null;
                }
                final int paddingTop = binding.treeFormScroll.getPaddingTop();
                binding = activity.binding;
                if (binding == null) {
                    df0.F("binding");
                    throw null;
                }
                final int paddingRight = binding.treeFormScroll.getPaddingRight();
                binding = activity.binding;
                if (binding == null) {
                    df0.F("binding");
                    throw null;
                }
                // Keeps the left, top and right padding and sets the bottom padding to the bar's
                // current height so content can scroll clear of it. Before layout the bar's height
                // is 0.
                treeFormScroll.setPadding(paddingLeft, paddingTop, paddingRight,
                        binding.treeFormBottomBar.getHeight());
                break;
            }
            case 10: {
                final View view = (View) this.target;
                // Flag 1 is SHOW_IMPLICIT. The keyboard appears only if the view can take input
                // focus.
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
                break;
            }
            case 11:
                KafkaManager.a((KafkaManager)this.target);
                break;
            // Every taskType above 11 clears the calling thread's value in the ThreadLocal held by
            // target.
            default:
                ((ThreadLocal)this.target).remove();
        }
    }
}
