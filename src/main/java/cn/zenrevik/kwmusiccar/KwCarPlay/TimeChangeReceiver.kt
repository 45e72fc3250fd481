/*
 * Turns each system TIME_TICK broadcast into an EventBus notification of the EventKeys.TIME_TICK
 * observers; the callback's call invokes onNotify on ob.
 */
package cn.zenrevik.kwmusiccar.KwCarPlay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import event.EventBus
import events.EventKeys
import listener.SimpleNotifyListener

/**
 * 接收系统的 TIME_TICK，每分钟通知一次 EventKeys.TIME_TICK 的观察者（如按时段切换的深色模式）。
 */
class TimeChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent also returns here, since its action then compares as null.
        if (Intent.ACTION_TIME_TICK != intent?.action) return
        EventBus.getInstance().notifyObservers(EventKeys.TIME_TICK, object : EventBus.EventCallback<SimpleNotifyListener>() {
            override fun call() {
                ob.onNotify()
            }
        })
    }
}
