/*
 * Reports the device's connectivity state and publishes changes to it. The query helpers read
 * ConnectivityManager and TelephonyManager on each call and fall back to false, -1, NONE or
 * UNKNOWN when a lookup fails. Change tracking keeps static shared state. registerNetworkListener
 * records the starting currentType and attaches either a NetworkCallback (API 21 and up) or a
 * CONNECTIVITY_ACTION receiver (older releases). Their handlers feed notifyConnectionChanged or
 * post DISCONNECTED directly, and each transition goes out as a NetworkEvent on the default
 * EventBus. lastType and lastChangeTime are recorded when a connection drops, so a reconnection
 * within switchThresholdMs can be reported as a WiFi/mobile switch.
 */
package com.weltetia.app.reader.tools.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

public class NetWorkUtils
{
    /**
     * 切换阈值，切换网络（wifi/流量）在这个时间段内完成，判定为切换，否则认为按照用户操作改变
     */
    static long switchThresholdMs = 12000;
    /**
     * Built once in the static initializer on API 21 and up, and null otherwise;
     * registerNetworkListener and unregisterNetworkListener both pass this same instance.
     */
    static ConnectivityManager.NetworkCallback networkCallback;
    
    /**
     * 记录上一次网络改变状态的类型
     */
    static NetWorkType lastType;
    
    /**
     * 记录当前网络状态的类型
     */
    static NetWorkType currentType;
    
    /**
     * 记录 上一次网络改变状态的时间毫秒级
     */
    static long lastChangeTime;
    
    /**
     * 低版本广播接收器
     */
    static BroadcastReceiver connectivityReceiver;
    
    /**
     * The value labels are the strings sent as request parameters, such as the nt field. Change
     * tracking uses NONE, WIFI, MOBILE and UNKNOWN, while getNetWorkType reports NET2G, NET3G or
     * NET4G for mobile links.
     */
    public static enum NetWorkType
    {
        NONE("none"), UNKNOWN("UnKnown"), WIFI("WiFi"), MOBILE("mobile"), NET2G("2G"), NET3G("3G"), NET4G("4G");
        
        public String value;
        
        NetWorkType(String s)
        {
            this.value = s;
        }
    }
    
    /**
     * Exactly one listener object is created at class load, chosen by SDK level: the
     * NetworkCallback on API 21 and up, the BroadcastReceiver below that. The register and
     * unregister methods use the same SDK split, so the object they pass is the one built here.
     */
    static
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            networkCallback = new ConnectivityManager.NetworkCallback()
            {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities)
                {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    
                    // On API 24 and up, only validated capability changes produce events and
                    // onAvailable stays silent, so each connection is reported once internet
                    // access is confirmed. Repeated capability updates for the same transport post
                    // nothing, because notifyConnectionChanged finds currentType already matching.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // 7.0 Nougat
                    {
                        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                        {
                            // 有效的互联网连接，联网成功
                            if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                            {
                                // wifi
                                notifyConnectionChanged(true);
                            }
                            else
                            {
                                // 目前只区分 WiFi 和非 WiFi
                                // cellular
                                notifyConnectionChanged(false);
                            }
                        }
                    }
                    
                }

                @Override
                public void onAvailable(Network network)
                {
                    super.onAvailable(network);
                    
                    // Below API 24 the active network type is read instead of capabilities, and
                    // any result other than WIFI, including UNKNOWN or NONE, is treated as mobile.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) // 7.0 Nougat
                    {
                        NetWorkType networkType = NetWorkUtils.getCurrentNetworkType(BaseApplication.getBaseApplication());
                        if(networkType == NetWorkType.WIFI)
                        {
                            notifyConnectionChanged(true);
                        }
                        else
                        {
                            // 目前只区分 WiFi 和非 WiFi
                            notifyConnectionChanged(false);
                        }
                    }
                    
                    
                }

                @Override
                public void onLost(Network network)
                {
                    super.onLost(network);
    
                    // 断网
                    if (NetWorkUtils.isNetworkConnected(BaseApplication.getBaseApplication()))
                    {
                        // 获取当前的互联网连接是否已经断网
                        // 避免重复通知 导致UI显示断网状态，
                        return;
                    }
    
                    NetworkEvent networkEvent = new NetworkEvent(NetworkEvent.DISCONNECTED);
                    
                    // The lost type and the loss time are saved before the event is posted and
                    // before currentType becomes NONE. notifyConnectionChanged reads them to
                    // decide whether the next connection counts as a switch.
                    lastType = currentType;
                    lastChangeTime = System.currentTimeMillis();
                    EventBus.getDefault().post(networkEvent);
    
                    currentType = NetWorkType.NONE;
                    
                }
            };
        }
        else
        {
            connectivityReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    String action = intent.getAction();
                    if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
                    {
                        NetWorkType networkType = NetWorkUtils.getCurrentNetworkType(context);
                        switch (networkType)
                        {
                            // Posts DISCONNECTED only on the first NONE after a connected state.
                            // On older releases this is the only place that records lastType and
                            // lastChangeTime.
                            case NONE:
                                // 断网
    
                                // 获取当前的互联网连接是否已经断网
                                // 避免重复通知 导致UI显示断网状态，
                                if (currentType != NetWorkType.NONE)
                                {
                                    lastType = currentType;
                                    lastChangeTime = System.currentTimeMillis();
                                    NetworkEvent networkEvent = new NetworkEvent(NetworkEvent.DISCONNECTED);
                                    EventBus.getDefault().post(networkEvent);
                                }
                                currentType = networkType;
                                break;
                            case WIFI:
                                notifyConnectionChanged(true);
                                break;
                            case MOBILE:
                                notifyConnectionChanged(false);
                                break;
                            // Reached only for UNKNOWN, the one remaining value
                            // getCurrentNetworkType can return. It posts CONNECTED only when
                            // coming from NONE and, unlike the WiFi and mobile cases, ignores the
                            // switch threshold.
                            default:
                            if (currentType == NetWorkType.NONE)
                            {
                                // 连接网络
                                NetworkEvent networkEvent = new NetworkEvent(
                                        NetworkEvent.CONNECTED);
                                EventBus.getDefault().post(networkEvent);
                            }
                            currentType = networkType;
                            break;
                        }
                    }
                }
            };
        }
    }

    /**
     * 通知网络连接改变
     * @param isWiFi true 表示当前 WiFi, false 表示当前是 移动数据
     */
    private static void notifyConnectionChanged(boolean isWiFi)
    {
        // 如果之前存在上一次的切换记录，并且上一次的切换时间和现在的时间差 在阈值内，
        // 则认为是 应用切换 网络，而不是用户意愿上改变网络
        long timestamp = System.currentTimeMillis();
        // Taking WiFi as the example: from MOBILE it always posts SWITCHED_TO_WIFI. From NONE,
        // UNKNOWN or null it posts SWITCHED_TO_WIFI if the last drop was from MOBILE less than
        // switchThresholdMs ago, and WIFI_CONNECTED otherwise. From WIFI nothing is posted. Trace:
        // mobile is lost at time T; if WiFi is validated at T+5000, then 5000 < 12000 gives
        // SWITCHED_TO_WIFI, but at T+15000 it gives WIFI_CONNECTED.
        if (isWiFi)
        {
            // WiFi
            if (currentType == NetWorkType.MOBILE)
            {
                // 切换之前为流量，
                // 当前切换为 WiFi 的时候，一直通知 应用切换 网络
                NetworkEvent networkEvent = new NetworkEvent(NetworkEvent.SWITCHED_TO_WIFI);
                EventBus.getDefault().post(networkEvent);
            }
            else if(currentType != NetWorkType.WIFI)
            {
                // 切换之前没有网络（包括 无网络、断网，其他网络已经在上面的 switch 中处理 ）
                if(timestamp - lastChangeTime < switchThresholdMs && lastType == NetWorkType.MOBILE)
                {
                    NetworkEvent networkEvent = new NetworkEvent(NetworkEvent.SWITCHED_TO_WIFI);
                    EventBus.getDefault().post(networkEvent);
                }
                else 
                {
                    // 通知连接 WiFi ，更新连接状态
                    NetworkEvent networkEvent = new NetworkEvent(NetworkEvent.WIFI_CONNECTED);
                    EventBus.getDefault().post(networkEvent);
                }
            }
    
            // currentType is updated after any event is posted, whichever branch ran, so later
            // calls compare against this transport.
            currentType = NetWorkType.WIFI;
        }
        else
        {
            // 移动数据
            if (currentType == NetWorkType.WIFI)
            {
                // 切换之前为WiFi，一直通知 应用切换 网络
                NetworkEvent networkEvent = new NetworkEvent(NetworkEvent.SWITCHED_TO_MOBILE);
                EventBus.getDefault().post(networkEvent);
            }
            else if (currentType != NetWorkType.MOBILE)
            {
                // 切换之前没有网络（包括 无网络、断网，其他网络已经在上面的 switch 中处理 ）
                if(timestamp - lastChangeTime < switchThresholdMs && lastType == NetWorkType.WIFI)
                {
                    NetworkEvent networkEvent = new NetworkEvent(NetworkEvent.SWITCHED_TO_MOBILE);
                    EventBus.getDefault().post(networkEvent);
                }
                else
                {
                    // 通知连接 流量网络
                    NetworkEvent networkEvent = new NetworkEvent(NetworkEvent.CONNECTED);
                    EventBus.getDefault().post(networkEvent);
                }
            }
    
            currentType = NetWorkType.MOBILE;
        }
    }
    
    private static ConnectivityManager getConnectivityManager(Context context) 
    {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

        /**
         * 网络是否可用
         *
         * @return
         */
    public static boolean isNetworkConnected(Context context)
    {
        NetworkInfo[] allNetworkInfo = null;
        // Any exception from getAllNetworkInfo leaves the array null, so the method answers false
        // instead of throwing.
        try
        {
            allNetworkInfo = getConnectivityManager(context).getAllNetworkInfo();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        if (allNetworkInfo != null)
        {
            // Returns true as soon as any network of any type is connected, not only the active
            // one.
            for (NetworkInfo networkInfo : allNetworkInfo)
            {
                if (networkInfo.isConnected())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是不是移动数据网络
     *
     * @param context
     * @return
     */
    public static boolean isMobileConnected(Context context)
    {
        NetworkInfo[] allNetworkInfo = null;
        try
        {
            allNetworkInfo = getConnectivityManager(context).getAllNetworkInfo();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        if (allNetworkInfo != null)
        {
            for (NetworkInfo networkInfo : allNetworkInfo)
            {
                // Needs a connected network whose raw type id is 0. Because it scans all networks,
                // as isWifiConnected does, it can return true while WiFi is the active network.
                if (networkInfo.isConnected() && networkInfo.getType() == 0)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 判断wifi网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context)
    {
        NetworkInfo[] allNetworkInfo = null;
        try
        {
            allNetworkInfo = getConnectivityManager(context).getAllNetworkInfo();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        if (allNetworkInfo != null)
        {
            for (NetworkInfo networkInfo : allNetworkInfo)
            {
                if (networkInfo.isConnected() && networkInfo.getType()
                        == ConnectivityManager.TYPE_WIFI)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 获取当前网络类型
     *
     * @param context
     * @return
     */
    public static NetWorkType getNetWorkType(Context context)
    {
        // Falls through to UNKNOWN for -1 (no active network) and for any type outside WiFi and
        // the listed mobile family, so this method never returns NONE or MOBILE.
        int networkTypeId = getActiveNetworkTypeId(context);
        switch (networkTypeId)
        {
            case ConnectivityManager.TYPE_WIFI:
                return NetWorkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                TelephonyManager telephonyManager = getTelephonyManager(context);
                // Mobile-family types are graded by the TelephonyManager subtype.
                // TYPE_MOBILE_HIPRI with NETWORK_TYPE_HSPAP gives NET3G, NETWORK_TYPE_LTE gives
                // NET4G, and any subtype not listed gives UNKNOWN.
                switch (telephonyManager.getNetworkType()) {
                    //2标识2G, 3标识3G, 4标识4G
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:

                        return NetWorkType.NET2G;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return NetWorkType.NET3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetWorkType.NET4G;
                    default:
                        return NetWorkType.UNKNOWN;
                }
        }
        return NetWorkType.UNKNOWN;
    }
    
    public static NetWorkType getCurrentNetworkType(Context context) 
    {
        NetworkInfo networkInfo = null;
        try
        {
            networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    
        // A network that exists but is not yet connected counts as NONE.
        if(networkInfo == null || !networkInfo.isConnected())
        {
            return NetWorkType.NONE;
        }
        
        int type = networkInfo.getType();
        // Only the exact ids TYPE_WIFI and TYPE_MOBILE are named. TYPE_MOBILE_HIPRI or an ethernet
        // link gives UNKNOWN, which the older receiver handles in its default case.
        switch (type)
        {
            case ConnectivityManager.TYPE_WIFI:
                return NetWorkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetWorkType.MOBILE;
        }
        return NetWorkType.UNKNOWN;
    }

    private static TelephonyManager getTelephonyManager(Context context)
    {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getActiveNetworkTypeId(Context context) {
        NetworkInfo activeNetworkInfo = null;
        try
        {
            activeNetworkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        // Returns the raw ConnectivityManager type id, or -1 when there is no active network or
        // the lookup throws; getNetWorkType maps -1 to UNKNOWN.
        if (activeNetworkInfo != null)
        {
            return activeNetworkInfo.getType();
        }
        return -1;
    }

    public static String getOperatorName(Context context) {

        // This fallback is returned when the subscriber id is null, matches none of the listed
        // prefixes, or the lookup throws.
        String operator = "unknow";
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorId = manager.getSubscriberId();
            if (operatorId == null)
            {
                return operator;
            }
            // Classifies by the leading characters of the subscriber id against three fixed prefix
            // groups, each mapped to a fixed label; the first matching group wins.
            if (operatorId.startsWith("46000") || operatorId.startsWith("46002")
                    || operatorId.startsWith("46007"))
            {
                operator = "中国移动";
            }
            else if (operatorId.startsWith("46001") || operatorId.startsWith("46006"))
            {
                operator = "中国联通";
            }
            else if (operatorId.startsWith("46003") || operatorId.startsWith("46005")
                    || operatorId.startsWith("46011"))
            {
                operator = "中国电信";
            }
        }
        catch (Exception e)
        {
            
            e.printStackTrace();
        }
        
        return operator;
    }

    /**
     * 注册网络变化监听器
     * @param context
     */
    public static void registerNetworkListener(Context context)
    {
        // 默认网络
        currentType = getCurrentNetworkType(context);
        // The baseline is read just above, before registering, so the first callback compares
        // against the real starting state. With a WIFI baseline, the first validated WiFi callback
        // posts nothing rather than WIFI_CONNECTED.
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                getConnectivityManager(context).registerDefaultNetworkCallback(networkCallback);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // API 21 to 23 offer no default-network callback, so a request for
                // internet-capable cellular or WiFi networks is registered instead. Callbacks then
                // fire per matching network, which is why onLost checks whether any network is
                // still connected.
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                NetworkRequest build = builder
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)   // 流量
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                getConnectivityManager(context).registerNetworkCallback(build, networkCallback);
            }
            else
            {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // unregisterNetworkListener must be given the same context, since a receiver can
                // only be unregistered from the context that registered it.
                context.registerReceiver(connectivityReceiver, intentFilter);
            }
        }
        catch (Exception e)
        {
            // Registration failures are printed and swallowed, leaving no listener attached, so no
            // change events are posted.
            e.printStackTrace();
        }

    }

    /**
     * 注销网络变化监听器
     * @param context
     */
    public static void unregisterNetworkListener(Context context)
    {
        try
        {
            // One API 21 check covers both callback registrations, since both used
            // networkCallback. Unregistering something that was never registered throws, and that
            // is caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getConnectivityManager(context).unregisterNetworkCallback(networkCallback);
            }
            else
            {
                context.unregisterReceiver(connectivityReceiver);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 判断网络是否可用
     * @return true  可用，false 不可用
     */
    public static boolean isNetworkAvailable()
    {
        // This form takes no argument and uses BaseApplication.getJDApplication() as the context.
        // The remaining methods are aliases that delegate unchanged.
        return isNetworkConnected(BaseApplication.getJDApplication());
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobile(Context context) {
        return isMobileConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobileConnected(context);
    }

    public static NetWorkType getNetworkType(Context context) {
        return getNetWorkType(context);
    }
}
