package cn.zenrevik.open;

/**
 * What holds the callback of a call whose result is a T (see ResultHolder).
 */
public interface AuthFetcher<T> {
}
