/*
 * Wraps the socket factory of a TLS 1.2 SSLContext and passes each socket-creation overload
 * through to it. Before it is returned, each created socket that is an SSLSocket has its enabled
 * protocols narrowed to TLS 1.2 only. Trust checks come from the trust manager given to the
 * constructor.
 */
package com.galraro.data.api

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * Socket factory that restricts every created SSL socket to TLS 1.2.
 */
class TlsSocketFactory(trustManager: X509TrustManager) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory

    init {
        val sslContext = SSLContext.getInstance("TLSv1.2")
        // Null key managers and a null random source let the provider pick its defaults, while
        // server certificates are checked by the given trust manager.
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)

        this.delegate = sslContext.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> {
        // The cipher suite lists come from the delegate unchanged; only the protocols are
        // narrowed.
        return this.delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return this.delegate.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(socket: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return this.enableTlsProtocols(this.delegate.createSocket(socket, host, port, autoClose))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return this.enableTlsProtocols(this.delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return this.enableTlsProtocols(this.delegate.createSocket(host, port, localHost, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int): Socket {
        return this.enableTlsProtocols(this.delegate.createSocket(address, port))
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return this.enableTlsProtocols(this.delegate.createSocket(address, port, localAddress, localPort))
    }

    private fun enableTlsProtocols(socket: Socket): Socket {
        // The delegate's return type is the base Socket, so the type check guards the protocol
        // setting, and a non-SSL socket is returned untouched.
        if (socket is SSLSocket) {
            socket.enabledProtocols = TLS_PROTOCOLS
        }

        return socket
    }

    companion object {
        private val TLS_PROTOCOLS = arrayOf("TLSv1.2")
    }
}
