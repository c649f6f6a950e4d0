package menu

import android.os.Handler
import android.view.Menu
import android.widget.PopupWindow

/* Stand-ins for AppCompat's CascadingMenuPopup and its CascadingMenuInfo as the hover callbacks of
 * CompositeDelegate use them. */

/** A popup of nested menus: the handler that runs delayed submenu actions, the menus shown (outermost first). */
class CascadingPopup(@JvmField val handler: Handler) {
    @JvmField val showingMenus = ArrayList<ShownMenuInfo>()
}

/** One shown menu and the window it shows in. */
class ShownMenuInfo(@JvmField val menu: Menu, @JvmField val window: PopupWindow)
