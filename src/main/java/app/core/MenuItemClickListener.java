/*
 * Popup-menu handler shared by three report screens. The mode picks the screen type that activity
 * and item are cast to, and the menu item id picks the action. Deletions always go through a
 * confirmation dialog whose positive button runs a ReportDeleteHandler or DialogClickHandler.
 * Setting a default rewrites the stored signature list or a preference, then refreshes the screen.
 */
package app.core;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportSignatureManagerActivity;
import com.zalvorio.cam.ReportTemplateManagerActivity;
import com.zalvorio.cam.SpeciesLibraryActivity;

import java.util.ArrayList;

/**
 * Item menus of the report lists. Mode 0 (a signature): 1 makes it the default, 2 deletes it and
 * its image after a confirmation. Mode 1 (a template): 1 edits it, 2 makes it the default
 * template, 3 deletes it after a confirmation. Mode 2 (a species of the library): 1 edits it, 2
 * deletes (custom) or hides (built-in) it after a confirmation.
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
        // In mode 0, any id other than 2 falls through to making this signature the default.
        if (mode == 0) {
            ReportSignatureManagerActivity screen = (ReportSignatureManagerActivity) activity;
            LoadedImage signature = (LoadedImage) item;
            if (id == 2) {
                confirmDelete(screen, new ReportDeleteHandler(screen, signature, 8));
                return true;
            }
            // Every stored signature is rebuilt with isDefault true only when its id equals the
            // chosen one, so any other signature loses the default flag. The list is then saved
            // whole and the adapter redrawn.
            ArrayList<LoadedImage> kept = new ArrayList<>();
            for (Object entry : SignatureStore.getSignatures(screen)) {
                LoadedImage other = (LoadedImage) entry;
                kept.add(new LoadedImage(other.id, other.name, other.imagePath, other.id.equals(signature.id)));
            }
            SignatureStore.saveSignatures(screen, kept);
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
                // Stores the default id in the "report_templates_v1" preferences (mode 0 is
                // private), then reloads the template list.
                screen.getSharedPreferences("report_templates_v1", 0).edit().putString("default_template_id", template.id).apply();
                screen.reloadTemplates();
            } else {
                confirmDelete(screen, new ReportDeleteHandler(screen, template, 9));
            }
            return true;
        }
        if (mode == 2) {
            SpeciesLibraryActivity screen = (SpeciesLibraryActivity) activity;
            if (id == 1) {
                screen.showEditDialog((SpeciesDisplayItem) item);
            } else {
                // Any id other than 1 opens the same kind of confirmation as confirmDelete, but
                // its positive button runs a DialogClickHandler of kind 8 with the species item.
                MaterialDialogBuilder builder = new MaterialDialogBuilder(screen);
                builder.setTitle(R.string.delete);
                builder.setPositiveButton(R.string.delete, new DialogClickHandler(item, screen, 8));
                builder.setNegativeButton(R.string.no, null);
                builder.show();
            }
            return true;
        }
        // An unknown mode leaves the click unhandled.
        return false;
    }

    /**
     * Delete-confirmation dialog: the positive button runs the given handler, and the negative
     * button just closes it.
     */
    private static void confirmDelete(android.content.Context context, ReportDeleteHandler onDelete) {
        MaterialDialogBuilder builder = new MaterialDialogBuilder(context);
        builder.setTitle(R.string.delete);
        builder.setPositiveButton(R.string.delete, onDelete);
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }
}
