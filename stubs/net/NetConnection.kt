// Stand-in for an HTTP connection's TLS handshake as the copied factory reads its peer certificates.
package net

import java.security.cert.Certificate

class NetConnection(val alpha: Handshake?)

class Handshake(private val certificates: List<Certificate>) {
    fun peerCertificates(): List<Certificate> = certificates
}
