/* Stand-in for the R8-named task executor that UpdateCallbackHolder.getInstance hands its trackers
 * (WorkManager's TaskExecutor); nothing calls its members. */
package d1

interface a_2
