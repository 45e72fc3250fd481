package app.cert

import java.security.cert.X509Certificate

/** Finds the trusted CA certificate that signed a certificate. */
interface TrustRootIndex {
    /** Returns the trusted CA certificate that signed [cert], or null. */
    fun findTrustRoot(cert: X509Certificate): X509Certificate?
}
