package app.core;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalvorio.cam.ReportSignatureManagerActivity;
import com.zalvorio.cam.ReportTemplateManagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Item menus of the report lists. Mode 0 (a signature): 1 makes it the default, 2 deletes it and
 * its image. Mode 1 (a template): 1 edits it, 2 makes its content the default template's, 3
 * deletes it.
 */
public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final Object activity;
    public final Object item;
    public final int mode;

    public MenuItemClickListener(Object activity, Object item, int mode) {
        this.activity = activity;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (mode == 0) {
            ReportSignatureManagerActivity screen = (ReportSignatureManagerActivity) activity;
            LoadedImage signature = (LoadedImage) item;
            ArrayList<LoadedImage> kept = new ArrayList<>();
            for (Object entry : CalibrationUtils.getSignatures(screen)) {
                LoadedImage other = (LoadedImage) entry;
                if (id == 1) {
                    kept.add(new LoadedImage(other.id, other.name, other.imagePath, other.id.equals(signature.id)));
                } else if (!other.id.equals(signature.id)) {
                    kept.add(other);
                }
            }
            if (id == 2) new File(signature.imagePath).delete();
            CalibrationUtils.saveSignatures(screen, kept);
            screen.refreshAdapter();
            return true;
        }
        if (mode == 1) {
            ReportTemplateManagerActivity screen = (ReportTemplateManagerActivity) activity;
            ReportTemplate template = (ReportTemplate) item;
            if (id == 1) {
                screen.showTemplateDialog(template);
                return true;
            }
            if (id == 2) {
                ReportTemplateStore.makeDefault(screen, template);
            } else {
                List<ReportTemplate> templates = new ArrayList<>(ReportTemplateStore.loadTemplates(screen));
                templates.removeIf(other -> other.id.equals(template.id));
                ReportTemplateStore.saveTemplates(screen, templates);
            }
            screen.reloadTemplates();
            return true;
        }
        return false;
    }
}
