/*
 * Stand-in for Tencent's x5 web kit (com.tencent.smtt.export.external.interfaces.WebResourceError), which no registry serves: a failed resource load.
 */
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
