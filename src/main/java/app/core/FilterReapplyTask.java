/*
 * Re-runs the shared TextSanitizer over a TextView's whole text, but only while a given TextFilter
 * is still installed on that view and the view is attached to a window. Both objects are held
 * weakly, so a pending task keeps neither alive, and a cleared reference turns reapplyFilter into
 * a no-op.
 */
package app.core;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FilterReapplyTask extends BaseTask {
    /**
     * Weak so that a queued task does not keep the filter reachable after the view drops it.
     */
    public final WeakReference<TextFilter> filterRef;
    public final WeakReference<TextView> viewRef;

    public FilterReapplyTask(TextView target, TextFilter delegate) {
        this.viewRef = new WeakReference<>(target);
        this.filterRef = new WeakReference<>(delegate);
    }

    @Override
    public final void reapplyFilter() {
        TextView target = this.viewRef.get();
        TextFilter delegate = this.filterRef.get();
        if (delegate != null && target != null) {
            InputFilter[] filters = target.getFilters();
            if (filters != null) {
                for (int i = 0; i < filters.length; i++) {
                    InputFilter filter = filters[i];
                    // Identity match: the task only acts if this exact filter instance is still
                    // among the view's filters, so a removed or replaced filter stops it.
                    if (filter == delegate) {
                        if (!target.isAttachedToWindow()) {
                            return;
                        }
                        CharSequence oldText = target.getText();
                        TextSanitizer sanitizer = TextSanitizer.getInstance();
                        // A null text is processed as the empty range 0..0.
                        int len = oldText == null ? 0 : oldText.length();
                        CharSequence newText = sanitizer.process(oldText, 0, len);
                        // An identical instance returned by process means nothing changed, so
                        // setText is skipped.
                        if (oldText == newText) {
                            return;
                        }
                        // Read before setText; a missing selection comes back as -1, so an end of
                        // -1 with a start of 3 gives a lone cursor at 3.
                        int selStart = Selection.getSelectionStart(newText);
                        int selEnd = Selection.getSelectionEnd(newText);
                        target.setText(newText);
                        // Restore the selection that the processed text carries
                        if (newText instanceof Spannable) {
                            Spannable sp = (Spannable) newText;
                            if (selStart >= 0 && selEnd >= 0) {
                                Selection.setSelection(sp, selStart, selEnd);
                            } else if (selStart >= 0) {
                                Selection.setSelection(sp, selStart);
                            } else if (selEnd >= 0) {
                                Selection.setSelection(sp, selEnd);
                            }
                        }
                        return;
                    }
                }
            }
        }
    }
}
