/*
 * Stand-in for Tencent's x5 web kit (com.tencent.smtt.export.external.interfaces.SslErrorHandler), which no registry serves: the answer to an SSL error, handed on to android.webkit's handler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
