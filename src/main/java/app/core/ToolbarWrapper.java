/*
 * Applies action bar display option flags to a Toolbar, keeping the title, subtitle, navigation
 * icon, logo and custom view in line with the flags. setDisplayOptions stores the new mask first
 * and then acts only on the bits that changed. updateNavigationDescription and updateLogo read the
 * stored mask, so they only see the new flags after it has been saved.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarWrapper implements ToolbarDelegate {
    public Toolbar toolbar;
    public Drawable defaultLogo;
    public CharSequence title;
    public CharSequence subtitle;
    public Drawable navIcon;
    public Drawable logo;
    public boolean titleSet;
    public View customView;
    public int displayOptions;
    public int defaultNavDescRes;
    public CharSequence navDescription;
    public Drawable defaultNavIcon;
    public Window.Callback windowCallback;
    public MenuPresenter menuPresenter;
    public boolean menuPrepared;

    public final void setDisplayOptions(int options) {
        // XOR yields the changed bits. For example, going from 0x0A to 0x0C gives 0x06, so the
        // home-as-up and logo branches run but the title branch does not.
        int changed = displayOptions ^ options;

        // Saved before the branches because updateNavigationDescription and updateLogo read
        // displayOptions rather than options.
        displayOptions = options;

        if (changed != 0) {
            if ((changed & (ActionBar.DISPLAY_HOME_AS_UP)) != 0) { // 0x4
                if ((options & ActionBar.DISPLAY_HOME_AS_UP) != 0) { // 0x4
                    updateNavigationDescription();
                }
                if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) { // 0x4
                    // A null navIcon falls back to defaultNavIcon; clearing the flag removes the
                    // icon entirely.
                    toolbar.setNavigationIcon(navIcon != null ? navIcon : defaultNavIcon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }

            if ((changed &
                (ActionBar.DISPLAY_SHOW_HOME |
                    ActionBar.DISPLAY_USE_LOGO)) != 0) { // 0x3
                updateLogo();
            }

            if ((changed & ActionBar.DISPLAY_SHOW_TITLE) != 0) { // 0x8
                if ((options & ActionBar.DISPLAY_SHOW_TITLE) != 0) { // 0x8
                    toolbar.setTitle(title);
                    toolbar.setSubtitle(subtitle);
                } else {
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }

            // Skipped when no custom view is set, even if the flag changed.
            if ((changed & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && customView != null) { // 0x10
                if ((options & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) { // 0x10
                    toolbar.addView(customView);
                } else {
                    toolbar.removeView(customView);
                }
            }
        }
    }

    public final void updateNavigationDescription() {
        if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) { // 0x4
            // An empty or null navDescription falls back to the defaultNavDescRes string resource.
            if (TextUtils.isEmpty(navDescription)) {
                toolbar.setNavigationContentDescription(defaultNavDescRes);
            } else {
                toolbar.setNavigationContentDescription(navDescription);
            }
        }
    }

    public final void updateLogo() {
        Drawable logoDrawable = null;
        if ((displayOptions & ActionBar.DISPLAY_SHOW_HOME) != 0) { // 0x2
            // With USE_LOGO set, logo is preferred and defaultLogo covers a null logo. Without
            // SHOW_HOME, the logo is cleared to null.
            logoDrawable = (displayOptions & ActionBar.DISPLAY_USE_LOGO) != 0 // 0x1
                ? (logo != null ? logo : defaultLogo)
                : defaultLogo;
        }

        toolbar.setLogo(logoDrawable);
    }
}
