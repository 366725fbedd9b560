// Stand-in for the analytics service (see README).
package analytics

import com.banking.bankinglibrary.analytics.IfsAppEvent

/** Stand-in for the app's analytics service (outside code that can't be had here): records the events it is given. */
object AnalyticsTracker {
    val events = mutableListOf<IfsAppEvent>()

    fun trackEvent(event: IfsAppEvent) {
        events.add(event)
    }
}
