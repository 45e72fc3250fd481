/*
 * Abstraction over TLS setup on an SSLSocket: it configures the offered protocols for a host,
 * reads the selected protocol and answers support checks.
 */
package ssl;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public interface SslPlatform {
    void configureTlsProtocols(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols);

    String getSelectedProtocol(SSLSocket sslSocket);

    boolean isSslSocketSupported(SSLSocket sslSocket);

    boolean isSupported();
}
