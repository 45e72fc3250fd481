package cn.zenrevik.base.messagemgr;

import java.util.concurrent.atomic.AtomicInteger;

/** A key of {@link MessageCenter}: each instance is one channel, numbered in the order made. */
public class BaseMessageType {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private final int id = COUNT.getAndIncrement();

    protected BaseMessageType() {
    }

    public int getId() {
        return id;
    }

    /** The channel's priority; 0 unless a type says otherwise. */
    public int getPriority() {
        return 0;
    }

    @Override
    public String toString() {
        return "MessageType#" + id;
    }
}
