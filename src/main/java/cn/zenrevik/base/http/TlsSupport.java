/*
 * Supplies TLS parts built on the platform's default certificate checks. getTlsSocketFactory
 * returns a factory that wraps the default TLS context's SSLSocketFactory and limits every
 * SSLSocket it creates to TLSv1.1 and TLSv1.2. getTrustManager returns the first X509TrustManager
 * from the default TrustManagerFactory. Both log setup failures and return null, so callers must
 * handle a null result.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.log.KwLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSupport {

    /**
     * 获取TLS SocketFactory
     */
    public static SSLSocketFactory getTlsSocketFactory() {
        // Failures of any kind, including Errors since Throwable is caught, are logged and leave
        // the result null.
        SSLSocketFactory sslSocketFactory = null;
        try {
            sslSocketFactory = new TlsProtocolSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            KwLog.logErrorWithThrowable("TLSSocketFactory", "getTLSSocketFactory 算法错误", e);
        } catch (KeyManagementException e) {
            KwLog.logErrorWithThrowable("TLSSocketFactory", "getTLSSocketFactory 算法init错误", e);
        } catch (Throwable e) {
            e.printStackTrace();
            KwLog.logError("TLSSocketFactory", "getTLSSocketFactory 算法unk错误");
        }
        return sslSocketFactory;
    }

    /**
     * 获取TrustManager
     */
    public static X509TrustManager getTrustManager() {

        // Starts as an empty array, so if the factory fails the search below finds nothing and
        // null is returned.
        TrustManager[] trustManagers = new TrustManager[0];

        SSLContext sslContext = null;
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            trustManagers = factory.getTrustManagers();
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            KwLog.logErrorWithThrowable("TLSSocketFactory", " m:getTLSSocketFactory 算法错误", e);
        } catch (KeyManagementException e) {
            KwLog.logErrorWithThrowable("TLSSocketFactory", " m:getTLSSocketFactory 算法init错误", e);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("TLSSocketFactory", " m:getTLSSocketFactory ", e);
        }

        X509TrustManager trustManager = null;
        // Takes the first X509TrustManager in the factory's order and skips other kinds of
        // TrustManager.
        if (trustManagers != null && trustManagers.length > 0) {
            for (int i = 0; i < trustManagers.length; i++) {
                TrustManager trust = trustManagers[i];
                if (trust instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) trust;
                    break;
                }
            }
        }
        return trustManager;
    }

    /**
     * Every createSocket overload delegates to the default factory and passes the result through
     * enableTlsProtocols, so each SSLSocket returned has only TLSv1.1 and TLSv1.2 enabled.
     * Cipher-suite queries go straight to the delegate.
     */
    private static class TlsProtocolSocketFactory extends SSLSocketFactory {

        private SSLSocketFactory delegate;

        public TlsProtocolSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // 传入null使用系统默认的证书校验
            sslcontext.init(null, null, new java.security.SecureRandom());
            this.delegate = sslcontext.getSocketFactory();
        }

        /**
         * Null and non-SSL sockets are returned unchanged. For SSL sockets exactly these two
         * protocols are enabled, replacing whatever was enabled before. setEnabledProtocols throws
         * IllegalArgumentException if the platform does not support a protocol in the list.
         */
        private Socket enableTlsProtocols(Socket socket) {
            if (socket != null && (socket instanceof SSLSocket)) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
            }
            return socket;
        }

        @Override
        public Socket createSocket(String arg0, int arg1) throws IOException, UnknownHostException {
            return enableTlsProtocols(delegate.createSocket(arg0, arg1));
        }

        @Override
        public Socket createSocket(String arg0, int arg1, InetAddress arg2, int arg3) throws IOException, UnknownHostException {
            return enableTlsProtocols(delegate.createSocket(arg0, arg1, arg2, arg3));
        }

        @Override
        public Socket createSocket(InetAddress arg0, int arg1) throws IOException {
            return enableTlsProtocols(delegate.createSocket(arg0, arg1));
        }

        @Override
        public Socket createSocket(InetAddress arg0, int arg1, InetAddress arg2, int arg3) throws IOException {
            return enableTlsProtocols(delegate.createSocket(arg0, arg1, arg2, arg3));
        }

        @Override
        public Socket createSocket(Socket arg0, String arg1, int arg2, boolean arg3) throws IOException {
            // This overload layers TLS over an already connected socket, and arg3 tells the
            // delegate whether closing the TLS socket also closes that underlying socket.
            return enableTlsProtocols(delegate.createSocket(arg0, arg1, arg2, arg3));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }
    }
}
