/*
 * Dismisses the next menu's window, whereas AppCompat closes that menu itself with close(false).
 */
package androidx.media

import android.view.Menu
import android.view.MenuItem
import menu.ShownMenuInfo

/**
 * Stand-in for the R8-renamed delayed hover action of AppCompat's CascadingMenuPopup: closes the menu
 * shown after the hovered one, then opens the hovered item's submenu.
 */
@Suppress("ClassName")
class h_2(
    private val owner: Any, private val next: ShownMenuInfo?, private val item: MenuItem, private val menu: Menu,
    private val kind: Int
) : Runnable {
    override fun run() {
        next?.window?.dismiss()
        if (item.isEnabled && item.hasSubMenu()) menu.performIdentifierAction(item.itemId, Menu.FLAG_PERFORM_NO_CLOSE)
    }
}
