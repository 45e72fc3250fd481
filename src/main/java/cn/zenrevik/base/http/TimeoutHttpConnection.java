/*
 * Bounds how long HttpURLConnection.connect may block. connect starts a new thread running this
 * object's run, waits up to timeoutMs, then reads the state the worker left. A state still at 0
 * becomes a TimeoutException, -1 an IOException and -2 a plain Exception, each with the worker's
 * message; 1 returns normally. A timeout of zero or less connects directly on the caller's thread.
 * After a timeout the worker thread is not stopped and may still finish connecting.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.log.KwLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeoutException;

/**
 * 在单独的线程中执行connect，超过等待时间后根据状态抛出异常
 */
public class TimeoutHttpConnection implements Runnable {
    private HttpURLConnection connection;
    private int timeoutMs;
    /**
     * Volatile so that what the worker writes is visible to the caller once join returns or times
     * out.
     */
    private volatile int state = 0; //0表示连接中，1表示连接成功，-1表示IO异常，-2表示其他异常
    volatile String errorMessage;

    public TimeoutHttpConnection(HttpURLConnection connection, int timeout_ms) {
        this.connection = connection;
        this.timeoutMs = timeout_ms;
    }

    /**
     * 带超时地连接
     *
     * @throws Exception
     */
    public void connect() throws Exception {
        if (timeoutMs <= 0) {
            this.connection.connect();
            return;
        }
        //新开一个线程来执行
        Thread thread = new Thread(this);
        thread.start();
        try {
            thread.join(timeoutMs); // 最多阻塞时间
        } catch (InterruptedException e) {
            // Restoring the interrupt flag before rethrowing lets code further up the stack still
            // see the interruption.
            Thread.currentThread().interrupt();
            throw e;
        } catch (Exception e) {
            KwLog.logError("TimeoutURLConnection", " m:connect " + e.getMessage());
        }
        //得到错误码来决定错误
        if (state == 0) {
            throw new TimeoutException("connect timeout");
        } else if (state == -1) {
            throw new IOException(errorMessage);
        } else if (state == -2) {
            throw new Exception(errorMessage);
        }
    }

    @Override
    public void run() {
        if (connection != null) {
            try {
                connection.connect();
                state = 1;
            } catch (IOException e) {
                errorMessage = e.getMessage();
                state = -1;
            } catch (Exception e) {
                KwLog.logError("TimeoutURLConnection", " m:run " + e.getMessage());
                errorMessage = e.getMessage();
                state = -2;
            }
        }
    }
}
