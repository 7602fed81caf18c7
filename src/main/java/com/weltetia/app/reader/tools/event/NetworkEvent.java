package com.weltetia.app.reader.tools.event;

/**
 * A change of the network connection, posted by NetWorkUtils.
 */
public class NetworkEvent {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;
    public static final int WIFI_CONNECTED = 2;
    public static final int SWITCHED_TO_WIFI = 4;
    public static final int SWITCHED_TO_MOBILE = 5;
    /**
     * Other names the pages use for the same states: NetWorkUtils posts CONNECTED when mobile data
     * (or another non-WiFi network) comes up, and SWITCHED_TO_WIFI when WiFi takes over from it.
     */
    public static final int MOBILE_CONNECTED = CONNECTED;
    public static final int MOBILE_SWITCHED = SWITCHED_TO_MOBILE;
    public static final int NETWORK_RESTORED = SWITCHED_TO_WIFI;

    private int type;

    public NetworkEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isConnected() {
        return type != DISCONNECTED;
    }
}
