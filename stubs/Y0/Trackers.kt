/*
 * Stand-ins for the R8-named constraint trackers that UpdateCallbackHolder.getInstance builds
 * (WorkManager's battery-charging, battery-not-low, network-state and storage-not-low trackers): each
 * keeps the application context and the executor it checks its constraint on.
 */
package Y0

import android.content.Context
import d1.a_2 as TaskExecutor

/**
 * Holds only its arguments; WorkManager's ConstraintTracker also keeps a tracked state and its
 * listeners.
 */
open class ConstraintTracker(val context: Context, val taskExecutor: TaskExecutor)

class a_2(context: Context, taskExecutor: TaskExecutor) : ConstraintTracker(context, taskExecutor)
class b_2(context: Context, taskExecutor: TaskExecutor) : ConstraintTracker(context, taskExecutor)
class f_2(context: Context, taskExecutor: TaskExecutor) : ConstraintTracker(context, taskExecutor)
class g_2(context: Context, taskExecutor: TaskExecutor) : ConstraintTracker(context, taskExecutor)
