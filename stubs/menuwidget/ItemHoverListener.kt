package menuwidget

import android.view.Menu
import android.view.MenuItem

/** Stand-in for AppCompat's MenuItemHoverListener: told when the pointer enters or leaves a menu item. */
interface ItemHoverListener {
    fun onItemHoverEnter(menu: Menu, item: MenuItem)
    fun onItemHoverExit(menu: Menu, item: MenuItem)
}
