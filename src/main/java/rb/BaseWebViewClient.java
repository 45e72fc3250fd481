package rb;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.KwWebViewClient;

/**
 * A web view client that knows the web view it serves.
 */
public class BaseWebViewClient extends KwWebViewClient {
    protected final KwWebView webView;

    public BaseWebViewClient(KwWebView webView) {
        this.webView = webView;
    }
}
