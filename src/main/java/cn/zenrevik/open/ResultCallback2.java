package cn.zenrevik.open;

/**
 * 继承原有接口，用于处理5.1声道返回的数据
 *
 */
public interface ResultCallback2<T> extends ResultCallback<T> {

}
