/*
 * Opens the item menu of the signature or template lists for a tapped row. invoke takes the item
 * and the anchor view, builds a popup menu on the owning screen and hands its clicks to
 * MenuItemClickListener, with kind 0 for signatures and 1 for templates. The item ids given here
 * (1, 2 and 3) are the ones that listener receives.
 */
package app.core;

import android.view.View;
import android.widget.PopupMenu;

import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportSignatureManagerActivity;
import com.zalvorio.cam.ReportTemplateManagerActivity;

/**
 * Item menus of the report lists (moved out of ActivityActionFunction, kinds 2 and 3): kind 2 a
 * saved signature's, kind 3 a report template's. Returns the shared unit value.
 */
public final class ReportListMenus implements CoroutineAction {

    public final Object target;
    public final int kind;

    public ReportListMenus(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        final UnitValue unitValue = UnitValue.INSTANCE;
        // Kind 2 means a signature. Every other kind, 3 included, is treated as a template, so
        // arg1 must then be a ReportTemplate.
        switch (kind) {
            case 2: {
                ExpertInfo sig = (ExpertInfo) arg1;
                View anchor = (View) arg2;
                int DEFAULT_STATE = ReportSignatureManagerActivity.DEFAULT_STATE; {
                    Intrinsics.checkNotNullParameter(sig, "sig");
                    Intrinsics.checkNotNullParameter(anchor, "anchor");
                    ReportSignatureManagerActivity activity = (ReportSignatureManagerActivity) target;
                    activity.getClass();
                    PopupMenu pm = new PopupMenu(activity, anchor);
                    // In the signature menu, id 1 makes the signature the default and id 2 deletes
                    // it.
                    pm.getMenu().add(0, 1, 0, R.string.report_signature_set_default);
                    pm.getMenu().add(0, 2, 0, R.string.delete);
                    pm.setOnMenuItemClickListener(new MenuItemClickListener(activity, sig, 0));
                    pm.show();
                    return unitValue;
                }
            }
            default: {
                ReportTemplate template = (ReportTemplate) arg1;
                View anchor = (View) arg2;
                int DEFAULT_STATE = ReportTemplateManagerActivity.DEFAULT_STATE; {
                    Intrinsics.checkNotNullParameter(template, "template");
                    Intrinsics.checkNotNullParameter(anchor, "anchor");
                    ReportTemplateManagerActivity activity = (ReportTemplateManagerActivity) target;
                    activity.getClass();
                    PopupMenu pm = new PopupMenu(activity, anchor);
                    // In the template menu, id 1 edits the template, id 2 makes it the default and
                    // id 3 deletes it.
                    pm.getMenu().add(0, 1, 0, R.string.edit);
                    pm.getMenu().add(0, 2, 0, R.string.report_signature_set_default);
                    // The built-in template with id default gets no delete entry, so its menu has
                    // only ids 1 and 2.
                    if (!Intrinsics.areEqual(template.id, "default")) {
                        pm.getMenu().add(0, 3, 0, R.string.delete);
                    }
                    pm.setOnMenuItemClickListener(new MenuItemClickListener(activity, template, 1));
                    pm.show();
                    return unitValue;
                }
            }
        }
    }
}
