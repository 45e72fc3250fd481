/*
 * Builds a verified path from a peer's chain. Starting at the leaf, it keeps appending the chain
 * member that signed the current last cert until one is issued by a CA among the trust manager's
 * accepted issuers. If no signer can be found, it throws.
 */
package app.cert

import java.security.GeneralSecurityException
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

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
        private fun verifySignature(toVerify: X509Certificate, signingCert: X509Certificate): Boolean {
            // A mismatch between issuer and subject is rejected before any signature check is
            // tried.
            if (toVerify.issuerX500Principal != signingCert.subjectX500Principal) return false
            return try {
                toVerify.verify(signingCert.publicKey)
                true
            } catch (_: GeneralSecurityException) {
                false
            }
        }

        fun forTrustManager(trustManager: X509TrustManager): CertificateChainCleaner {
            val index = BasicTrustRootIndex(*trustManager.acceptedIssuers)
            return object : CertificateChainCleaner() {
                override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
                    // Only the leaf starts the result, and the other peer certs serve as possible
                    // intermediates in any order. An empty chain throws NoSuchElementException
                    // here.
                    val result = mutableListOf(chain.first())
                    while (true) {
                        val last = result.last() as X509Certificate
                        val root = index.findTrustRoot(last)
                        if (root != null) {
                            // When the trusted root is the last cert itself, it is not appended a
                            // second time.
                            if (root != last) result.add(root)
                            return result
                        }
                        // Skipping certs already in the result keeps two certs that sign each
                        // other from looping forever.
                        result.add(chain.firstOrNull {
                            it !in result && verifySignature(last, it as X509Certificate)
                        } ?: throw SSLPeerUnverifiedException("Failed to find a trusted cert that signed $last"))
                    }
                }
            }
        }
    }
}
