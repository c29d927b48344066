/*
 * Lazily created singleton that posts any event to the default EventBus; lazy's default locking
 * creates exactly one instance.
 */
package bus

import org.greenrobot.eventbus.EventBus

/**
 * 事件分发：把事件发到 EventBus 默认总线（如字体变化后的 Label 事件）
 */
class EventDispatcher private constructor() {

    fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }

    companion object {
        private val dispatcher by lazy { EventDispatcher() }

        fun getInstance(): EventDispatcher = dispatcher
    }
}
