/*
 * Runs one of two toolbar actions, chosen by kind. Kind 0 collapses the action view of the
 * expanded item reached through l1, if there is one; any other kind calls p on the toolbar.
 */
package app.core;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {

    public final int kind;

    public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int kind) {
        this.kind = kind;
        this.toolbar = toolbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MenuItemImpl menuItemImpl = this.toolbar.l1;
                // If l1 or its expandedItem is null, kind 0 does nothing.
                ExpandedMenuItem expandedItem = menuItemImpl == null ? null : menuItemImpl.expandedItem;
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                }
                return;
            default:
                this.toolbar.p();
                return;
        }
    }
}
