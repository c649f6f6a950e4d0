package holders

import androidx.appcompat.widget.LinearLayoutCompat
import header.DisLoadingDialogBinding

/** The about screen (R.layout.activity_about): its root and its header. */
class ActivityAboutBinding(val root: LinearLayoutCompat, val content: DisLoadingDialogBinding, private val kind: Int)
