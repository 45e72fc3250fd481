/*
 * Counts arrivals atomically and runs a callback at most once, when the count reaches the target
 * or when fire is called directly.
 */
package cn.zenrevik.base.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownTrigger
{
    public static interface CountdownCallback
    {
        void onFinished();
    }
    
    private int target; // trigger target
    
    private CountdownCallback callback;
    
    private AtomicInteger arrivals = new AtomicInteger();
    
    public CountdownTrigger(int target, CountdownCallback callback)
    {
        this.target = target;
        this.callback = callback;
    }
    
    public synchronized void fire()
    {
        if (callback != null)
        {
            CountdownCallback tempCb = callback;
            // Cleared under the lock before the call, so a second fire finds null and does
            // nothing.
            callback = null;
            tempCb.onFinished();
        }
    }
    
    public void countDown()
    {
        // Fires only on the call that makes the count equal target, e.g. the third call for target
        // 3 and none after it.
        if (arrivals.addAndGet(1) == target)
        {
            fire();
        }
    }
}
