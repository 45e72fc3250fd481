package app.cert

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/**
 * Finds, among a set of CA certificates, the one whose subject is a cert's issuer and whose key
 * verifies the cert's signature.
 */
class BasicTrustRootIndex(
    vararg caCerts: X509Certificate
) : TrustRootIndex {
    private val subjectIndex: Map<X500Principal, Set<X509Certificate>>

    init {
        val localSubjectIndex = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()
        for (caCert in caCerts) {
            val subject = caCert.subjectX500Principal
            localSubjectIndex.getOrPut(subject) { mutableSetOf() }.add(caCert)
        }
        subjectIndex = localSubjectIndex
    }

    override fun findTrustRoot(cert: X509Certificate): X509Certificate? {
        val issuer = cert.issuerX500Principal

        // Check for a trustedCert with the right subject and a matching signature.
        for (ca in subjectIndex[issuer] ?: return null) {
            try {
                cert.verify(ca.publicKey)
                return ca // If no exception was thrown, this is a match.
            } catch (e: Exception) {
                // Not signed by this CA; try the next one.
            }
        }

        return null
    }

    override fun equals(other: Any?): Boolean {
        return other === this ||
                other is BasicTrustRootIndex && other.subjectIndex == subjectIndex
    }

    override fun hashCode(): Int {
        return subjectIndex.hashCode()
    }
}
