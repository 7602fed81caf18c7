package com.weltetia.app.reader.psersonalcenter.cover;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;

/**
 * The DNS servers of the active network, as the network diagnosis shows them.
 */
public class LocalDnsUtils {

    /** The servers' addresses joined by ", "; empty when there is no active network or none is known. */
    public static String getLocalDns(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = manager == null ? null : manager.getActiveNetwork();
            LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
            if (properties != null) {
                for (InetAddress address : properties.getDnsServers()) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(address.getHostAddress());
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
