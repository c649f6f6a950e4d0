package dialogs

import android.app.Dialog
import com.soldebex.bbeta2025.app.ui.home.MainActivity

/** The main screen's update dialog. */
class CustomDialog(context: MainActivity) : Dialog(context)
