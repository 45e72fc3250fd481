/*
 * Runs log work on a single low-priority background thread. The executor's thread factory records
 * the new thread's id through setThreadId, and post runs work inline when called from that thread
 * and queues it otherwise.
 */
package cn.zenrevik.base.log

import android.os.Build
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object LogThread {

    @Volatile
    private var logThreadId:Long?=null

    private val mLogExecutor by lazy {
        ThreadPoolExecutor(1,1,0,TimeUnit.MILLISECONDS,if(Build.VERSION.SDK_INT>=21) LinkedTransferQueue<Runnable>() else LinkedBlockingQueue<Runnable>(),
            {
                Thread(it,"kwlog_thread").apply {
                    setThreadId(this.id)
                    priority = Thread.MIN_PRIORITY
                }
            },
            { _, _ -> }
        )
    }

    @JvmStatic
    fun setThreadId(id: Long?){
        logThreadId =id
    }

    fun post(run: Runnable?) {
        if(run == null) {
            return
        }
        val tid = logThreadId
        // A null id means no log thread has been created yet, so the work is queued.
        if(tid ==null || tid!=Thread.currentThread().id) {
            mLogExecutor.execute(run)
        } else {
            run.run()
        }
    }
}
