/*
 * Menu click listener with two modes fixed by the constructor. Kind 0 calls a reflected Method,
 * kept in target, on the listener object. Kind 1 passes the item through a MenuItemMapper and then
 * hands it to a wrapped click listener.
 */
package app.core;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public static final Class[] PARAM_TYPES = new Class[]{MenuItem.class};
    public Object listener;
    public Object target;
    public final int kind;

    /**
     * Leaves target and listener null, so both must be set before the first click or the cast or
     * invoke fails.
     */
    public MenuItemClickHandler() {
        this.kind = 0;
    }

    public MenuItemClickHandler(MenuItemMapper target, MenuItem.OnMenuItemClickListener listener) {
        this.kind = 1;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0: {
                Method method = (Method) this.target;
                try {
                    // A method that does not return primitive boolean still counts as handled, so
                    // the click reports true.
                    if (method.getReturnType() != Boolean.TYPE) {
                        method.invoke(this.listener, item);
                        return true;
                    }
                    return ((Boolean) method.invoke(this.listener, item)).booleanValue();
                } catch (Exception e) {
                    // Reflection failures and exceptions thrown by the invoked method are rethrown
                    // unchecked, because onMenuItemClick cannot throw checked exceptions.
                    throw new RuntimeException(e);
                }
            }
            default: {
                item = ((MenuItemMapper) this.target).map(item);
                return ((MenuItem.OnMenuItemClickListener) this.listener).onMenuItemClick(item);
            }
        }
    }
}
