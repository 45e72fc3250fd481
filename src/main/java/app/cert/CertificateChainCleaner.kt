package app.cert

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.platform.h_2

/**
 * Extract the trusted chain of an untrusted certificate chain.
 */
abstract class CertificateChainCleaner {
    /**
     * Returns a cleaned up chain built from the provided chain. This method throws an
     * SSLPeerUnverifiedException if the chain cannot be verified.
     */
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        fun forTrustManager(trustManager: X509TrustManager): CertificateChainCleaner {
            return h_2.a.g().c(trustManager)
        }
    }
}
