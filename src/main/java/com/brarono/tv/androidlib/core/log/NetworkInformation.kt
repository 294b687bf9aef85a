/*
 * Reads the active network's addresses, interface name, DNS servers and route gateways into a
 * NetworkInformation. It returns null when ACCESS_NETWORK_STATE is not granted, the connectivity
 * service or active network is missing, or link properties are unavailable. Every address list
 * drops wildcard, link-local and loopback addresses and keeps the textual host address.
 */
package com.brarono.tv.androidlib.core.log

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import java.net.InetAddress

class NetworkInformation(
        val ipAddress: ArrayList<String>,
        val networkInterfaceName: String,
        val dnsServers: ArrayList<String>,
        val gateway: ArrayList<String>
) {
    companion object {
        /**
         * Suppresses the API-level lint check raised by ConnectivityManager.activeNetwork, which
         * was added in API 23.
         */
        @SuppressLint("NewApi")
        fun getNetworkInformation(context: Context): NetworkInformation? {
            // Checked first because the ConnectivityManager queries below require this permission.
            if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null
            }

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            connectivityManager?.activeNetwork?.let { activeNetwork ->
                connectivityManager.getLinkProperties(activeNetwork)?.let { linkProperties ->
                    val ipAddress = java.util.ArrayList(linkProperties.linkAddresses
                            .filter { linkAddress ->
                                !linkAddress.address.isLocalNetworkAddress()
                            }.mapNotNull { inetAddress ->
                                inetAddress.address.hostAddress
                            })
                    val networkInterfaceName = linkProperties.interfaceName
                    val dnsServers = java.util.ArrayList(linkProperties.dnsServers
                            .filterNot { inetAddress ->
                                inetAddress.isLocalNetworkAddress()
                            }.mapNotNull { inetAddress ->
                                inetAddress.hostAddress
                            })
                    val gateway = java.util.ArrayList(linkProperties.routes
                            .mapNotNull { routeInfo ->
                                routeInfo.gateway
                            }
                            .filterNot {
                                it.isLocalNetworkAddress()
                            }
                            .map { inetAddress ->
                                inetAddress.hostAddress
                            })
                    // A null interface name becomes an empty string so the field stays non-null.
                    return NetworkInformation(ipAddress, networkInterfaceName ?: "", dnsServers, gateway)
                }
            }

            return null
        }

        private fun InetAddress.isLocalNetworkAddress() = isAnyLocalAddress || isLinkLocalAddress || isLoopbackAddress
    }
}
