/*
 * One PublishSubject serves the whole app; subscribers get only the events sent after they
 * subscribe.
 */
package app.vpn

import io.reactivex.rxjava3.subjects.PublishSubject

/** App-wide events: server choices, auto connect, the tunnel stopping. */
object EventBus {
    val subject: PublishSubject<Any> = PublishSubject.create()
}

class AutoConnectEvent

class AutoDialogEvent

class VpnStoppedEvent
