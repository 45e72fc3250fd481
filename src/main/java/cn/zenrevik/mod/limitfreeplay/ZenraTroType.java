package cn.zenrevik.mod.limitfreeplay;

/**
 * How a limited-free offer is limited: by a number of plays or by a time span.
 */
public enum ZenraTroType {
    TYPE_NUM(1),
    TYPE_TIME(2);

    public final int value;

    ZenraTroType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
