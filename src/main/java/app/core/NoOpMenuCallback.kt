package app.core

import androidx.appcompat.view.menu.MenuBuilder as MenuModel
import androidx.appcompat.view.menu.MenuPresenter.Callback as MenuCallback

/** A menu callback that opens no sub-menu and does nothing on close (moved here from PhotoPathCollector). */
class NoOpMenuCallback : MenuCallback {

    override fun onOpenSubMenu(menu: MenuModel): Boolean = false

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {}
}
