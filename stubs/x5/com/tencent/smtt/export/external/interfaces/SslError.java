/*
 * Stand-in for Tencent's x5 web kit (com.tencent.smtt.export.external.interfaces.SslError), which no registry serves: an SSL error of a page.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public interface SslError {
    SslCertificate getCertificate();

    int getPrimaryError();

    String getUrl();
}
