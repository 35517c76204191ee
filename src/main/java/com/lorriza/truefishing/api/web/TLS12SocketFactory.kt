/*
 * Every socket-creating overload forwards to the delegate and passes the result through patch.
 * Cipher suite lists come straight from the delegate, unchanged.
 */
package com.lorriza.truefishing.api.web

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

// Wraps a socket factory so that its SSL sockets use only TLS 1.2
class TLS12SocketFactory(val delegate: SSLSocketFactory) : SSLSocketFactory() {
    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * This form layers SSL over an already connected socket; the result is patched like the
     * others.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return patch(delegate.createSocket(s, host, port, autoClose))
    }

    override fun createSocket(host: String, port: Int): Socket {
        return patch(delegate.createSocket(host, port))
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return patch(delegate.createSocket(host, port, localHost, localPort))
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        return patch(delegate.createSocket(host, port))
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return patch(delegate.createSocket(address, port, localAddress, localPort))
    }

    /**
     * Replaces the enabled protocol list on SSL sockets, so a server without TLS 1.2 fails the
     * handshake; non-SSL sockets are returned as they are.
     */
    fun patch(s: Socket): Socket {
        return if (s is SSLSocket) {
            s.enabledProtocols = arrayOf("TLSv1.2")
            s
        } else s
    }
}
