package transform;

/** Rewrites the URL of each outgoing HTTP request (see HttpInterceptorManager). */
public interface UrlTransformer {
    String transform(String url);
}
