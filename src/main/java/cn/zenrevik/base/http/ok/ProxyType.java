package cn.zenrevik.base.http.ok;

/**
 * The proxy a request goes through.
 */
public enum ProxyType {
    NONE, RESUA_PROXY, FILE_TCP_PROXY
}
