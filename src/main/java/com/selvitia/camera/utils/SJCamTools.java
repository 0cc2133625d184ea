/*
 * Static helpers for the Wi-Fi link and for general formatting. They read the DHCP server or
 * gateway address and the device's own IPv4 address from WifiManager and check connectivity and
 * Wi-Fi state. They also convert dates, times, strings, numbers and the app version. The
 * platform's int addresses become dotted text through intIPToIp. Most conversions catch exceptions
 * and return a fallback, such as "", "error" or a default int, instead of throwing.
 */
package com.selvitia.camera.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.selvitia.camera.App;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SJCamTools {

    /**
     * 获取wifi的远程ip地址
     *
     * @param context Activity的上下文
     * @return 局域网ip
     */
    public static String getWifiRemoteIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When the DHCP server address is 0, the gateway address is used instead.
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // DhcpInfo中的地址是int型的变量，通过intIPToIp将其转化为字符串IP地址
        return intIPToIp((dhcpInfo.serverAddress == 0) ? dhcpInfo.gateway : dhcpInfo.serverAddress).trim();
    }

    /**
     * 将十进制整数形式转换成127.0.0.1 形式的ip地址
     *
     * @param ip 整数的ip
     * @return 字符串的ip
     */
    public static String intIPToIp(int ip) {
        // The first octet is in the lowest byte, so bytes are read from low to high, and masking
        // with 0xFF removes sign extension from >>. For example, 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public static String replaceMOV(String fileName) {
        String lowerFileName = fileName.toLowerCase();
        // Only names ending in mov, in any case, are changed, and the result is lower-cased:
        // "A.MOV" gives "a.mp4". Other names are returned with their case kept.
        if (lowerFileName.endsWith("mov"))
            return lowerFileName.replace(".mov", ".mp4");
        return fileName;
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    NetworkInfo info = networkInfo[i];
                    // Returns true as soon as any network reports CONNECTED, whether Wi-Fi or
                    // another type.
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * 判断WiFi是否打开
     *
     * @param context Activity的上下文
     * @return
     */
    public static boolean isWifiOpened(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 获取本机ip地址
     *
     * @param context Activity的上下文
     * @return 局域网ip
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Uses App's context for the Wi-Fi service. When there is no connection the address is 0,
        // which intIPToIp turns into 0.0.0.0.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo中的ipAddress是一个int型的变量，通过intIPToIp将其转化为字符串IP地址
        return intIPToIp(wifiInfo.getIpAddress());
    }

    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language))
            return "";
        language = language.toLowerCase().trim();
        // Chinese becomes "cn" when the country is CN and "tw" for any other country, so zh_HK
        // gives "tw". Every other language returns its lower-cased code.
        if (TextUtils.equals("zh", language)) {
            if ("cn".equalsIgnoreCase(Locale.getDefault().getCountry()))
                language = "cn";
            else
                language = "tw";
        }
        return language;
    }

    public static String toStrDate(long date) {
        String time;
        try {
            // date is in seconds and is multiplied by 1000 to get milliseconds. The default time
            // zone and locale are used for formatting.
            time = new SimpleDateFormat("yyyy-MM-dd").format((Long.valueOf(date*1000)));
        }catch (Exception e){
            e.printStackTrace();
            time = "2017-7-13";
        }
        return time;
    }

    public static String inputStreamToString(InputStream inputStream) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");
            char[] rawBuffer = new char[1024];
            StringBuilder output = new StringBuilder();
            int readSize;
            // Decodes UTF-8 in chunks of 1024 chars until read returns -1. Any failure gives "".
            // The reader is closed in finally, which also closes inputStream.
            while ((readSize = reader.read(rawBuffer)) > 0) {
                output.append(new String(rawBuffer, 0, readSize));
            }
            return output.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static String formatTime(int surplusTime) {

        int hour = 0;
        int min = 0;
        int sec = 0;
        // Same arithmetic as SCUtils.formatTime: 59 gives 00:00:59 and 3600 gives 01:00:00.
        if (surplusTime >= 3600) {
            hour = surplusTime / 3600;
            if (surplusTime % 3600 != 0) {
                if (surplusTime % 3600 >= 60) {
                    min = surplusTime % 3600 / 60;
                    if (surplusTime % 3600 % 60 != 0) {
                        sec = surplusTime % 3600 % 60;
                    }
                } else {
                    sec = surplusTime % 3600;
                }
            }

        } else {
            min = surplusTime / 60;
            if (surplusTime % 60 != 0) {
                sec = surplusTime % 60;
            }

        }
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }


    public static String subStr(String src,String start,String end) {
        if(TextUtils.isEmpty(src)){return "";}
        String result = null;
        try {
            // A missing start is not caught here. indexOf gives -1, so the search starts at
            // start.length() - 1. For example, src "abc;" with start "xy" and end ";" gives "bc".
            // A null start or end throws and gives "error".
            int startIndex = src.indexOf(start)+start.length();
            result = src.substring(startIndex, src.indexOf(end,startIndex));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(result == null)
            return "error";
        else
            return result;
    }




    public static int strToInt(String num) {
        return strToInt(num,0);
    }

    public static int strToInt(String num, int def){
        try {
            // def is returned unchanged when num is null or not a decimal int, so strToInt("x", 5)
            // gives 5. The one-argument form uses 0 as the default.
            def = Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }



    public static String strToUtf8Str(String text) {
        try {
            // Form-URL-encodes the text as UTF-8: spaces become + and non-ASCII characters become
            // %XX bytes. A null text throws inside and gives "".
            return URLEncoder.encode(text,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAPPVersion(Context context) {
        String appVersion;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest sets none. "" is returned only when the
            // package lookup fails.
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
            e.printStackTrace();
        }
        return appVersion;
    }


    /**
     * Gives only the date, e.g. 0 gives 1970/01/01 in UTC; date is in
     * seconds.
     */
    public static String formatDateWithSlashes(long date) {
        String time;
        try {
            // Formatting uses the default time zone, so outside UTC a value near midnight can fall
            // on the next or previous day. Any failure gives "".
            time = new SimpleDateFormat("yyyy/MM/dd").format(new Date(date * 1000));
        }catch (Exception e){
            time = "";
        }
        return time;
    }


}
