/*
 * Bridges MenuModel events to a Toolbar. Item selections are never consumed, and menu changes go
 * to each registered provider's onPrepareMenu unless the toolbar's overflow is showing.
 */
package app.core;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ToolbarMenuCallback implements MenuChangeCallback, MenuSelectionCallback {
    public final Toolbar toolbar;

    public ToolbarMenuCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        // Returning false leaves every selection for other handlers.
        return false;
    }

    // Lets registered providers prepare the menu unless the overflow is open.
    @Override
    public void onMenuChanged(MenuModel menu) {
        Toolbar toolbar = this.toolbar;
        OverflowPresenter presenter = toolbar.c.T0;
        // A null presenter counts as a closed overflow, so providers still run.
        if (presenter == null || !presenter.isOverflowShowing()) {
            // Iterates a CopyOnWriteArrayList, so providers added or removed during the loop do
            // not affect this pass.
            for (MenuHostEntry entry : (CopyOnWriteArrayList<MenuHostEntry>) toolbar.g1.r) {
                entry.provider.onPrepareMenu(menu);
            }
        }
    }
}
