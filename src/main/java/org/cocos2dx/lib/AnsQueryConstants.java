/*
 * Integer codes for network state and mobile carrier; network uses -1 for no connection and 0 for
 * unknown.
 */
package org.cocos2dx.lib;

public class AnsQueryConstants {

    public static int NETWORK_TYPE_UNKNOWN = 0; //网络状态：未知
    public static int NETWORK_TYPE_WIFI = 1; //网络状态：wifi
    public static int NETWORK_TYPE_2G = 2; //网络状态：2G
    public static int NETWORK_TYPE_3G = 3; //网络状态：3G
    public static int NETWORK_TYPE_4G = 4; //网络状态：4G
    public static int NETWORK_TYPE_UNCONNECTED = -1; //网络状态：未联网

    /**
     * Carrier codes are 1, 2 and 4 rather than consecutive, with 0 meaning unknown.
     */
    public static short E_MOBILE_UNKNOWN = 0; //运营商：未知
    public static short E_MOBILE_TELCOM = 1; //运营商：电信
    public static short E_MOBILE_UNICOM = 2; //运营商：联通
    public static short E_MOBILE_CHINAMOBILE = 4; //运营商：移动

}
