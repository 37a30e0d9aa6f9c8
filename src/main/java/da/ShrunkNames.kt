// Shrunk name for org.greenrobot.eventbus.EventBus: c_2.c() = getDefault, n = post,
// p = register, s = unregister, all on the default bus.
package da

import org.greenrobot.eventbus.EventBus

object c_2 {
    fun c(): c_2 = this
    fun n(event: Any) = EventBus.getDefault().post(event)
    fun p(subscriber: Any) = EventBus.getDefault().register(subscriber)
    fun s(subscriber: Any) = EventBus.getDefault().unregister(subscriber)
}
