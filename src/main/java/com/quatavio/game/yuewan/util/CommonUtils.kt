/*
 * Gathers stateless device, network and string helpers, most of which obtain system services
 * through the application singleton. Some helpers chain: the MAC lookup asks the private IP lookup
 * for the current address, and that lookup converts a Wi-Fi integer address through the private
 * dotted-form formatter. The MD5 helper likewise feeds digest bytes through two private hex
 * formatters. Several lookups catch their errors and fall back to an empty string or null.
 */
package com.quatavio.game.yuewan.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.quatavio.game.yuewan.MoWanApp
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URL
import java.security.MessageDigest
import java.util.regex.Pattern

/**
 * 常用工具类
 */
object CommonUtils {

    /** 查找数组中最大值  */
    fun findMax(intArray: IntArray): Int {
        // Returns -1 for an empty array and otherwise the largest element, which can itself be -1
        // or lower, so -1 alone does not prove the array was empty.
        var max = -1
        if (intArray.isEmpty()) {
            return max
        }
        max = intArray[0]
        for (value in intArray) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    /** 判断手机号是否正确  */
    fun isPhone(phone: String): Boolean {
        // Accepts exactly eleven digits starting with 1, with the second character taken from the
        // bracketed class; e.g. "13000000000" matches, while "12000000000" does not.
        val regex = "^[1][3,4,5,6,7,8,9][0-9]{9}\$"
        return Pattern.compile(regex).matcher(phone).matches()
    }

    /**
     * Hashes the string's bytes in Kotlin's default UTF-8 encoding and returns the 16-byte digest
     * as 32 lowercase hex characters.
     */
    fun MD5(str: String): String {
        val md = MessageDigest.getInstance("MD5")
        val bs = md.digest(str.toByteArray())
        return bytesToString(bs)
    }

    private fun bytesToString(bytes: ByteArray): String {
        val sb = StringBuffer()
        for (b in bytes) {
            sb.append(byteToArrayString(b))
        }
        return sb.toString()
    }

    /**
     * Lowercase hex digit table, indexed by a nibble value from 0 to 15.
     */
    private val strDigits = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")

    private fun byteToArrayString(bByte: Byte): String {
        var iRet = bByte.toInt()
        // Bytes are signed, so adding 256 maps -128..-1 onto 128..255; e.g. byte -1 becomes 255,
        // which splits into 15 and 15 and gives "ff".
        if (iRet < 0) {
            iRet += 256
        }
        val iD1 = iRet / 16
        val iD2 = iRet % 16
        return strDigits[iD1] + strDigits[iD2]
    }

    /** 获取运营商  */
    fun getProvidersName(): String? {
        val telephonyManager = MoWanApp.getInstance()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Without the phone-state permission this returns an empty string, which callers can tell
        // apart from null, the result for an operator code outside the listed ones.
        if (ActivityCompat.checkSelfPermission(
                MoWanApp.getInstance(),
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }
        return when (telephonyManager.simOperator) {
            "46000", "46002", "46007" -> "中国移动"
            "46001" -> "中国联通"
            "46003" -> "中国电信"
            else -> null
        }
    }

    /** 获取网络状态（wifi、2g、3g、4g）  */
    fun getNetworkState(): String {
        var netType: String
        val manager = MoWanApp.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        //先判断wifi，再判断手机
        val wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // Wi-Fi wins whenever it is connected or still connecting, before the radio type is read
        // at all.
        if (wifi != null) {
            val state = wifi!!.state
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return "WIFI"
            }
        }

        val telephonyManager = MoWanApp.getInstance()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The label comes from the reported radio network type alone, without checking that mobile
        // data is connected; any unlisted type, including unknown, gives an empty string.
        when (telephonyManager.networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA
                , TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> netType = "2G"

            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A
                , TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA
                , TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD
                , TelephonyManager.NETWORK_TYPE_HSPAP -> netType = "3G"

            TelephonyManager.NETWORK_TYPE_LTE -> netType = "4G"

            else -> netType = ""
        }
        return netType
    }


    /** 获取版本名  */
    val appVersion: String?
        get() {
            // Stays null when the package manager cannot find the hard-coded package name; the
            // exception is only printed.
            var version: String? = null
            try {
                val pm = MoWanApp.getInstance().getPackageManager()
                val pkgInfo = pm.getPackageInfo("com.quatavio.game.yuewan", 0)
                version = pkgInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return version
        }

    /** 判断手机是否Root权限  */
    fun isRoot(): Boolean {
        // Reports root only if an su binary exists at one of the two fixed paths and its listing
        // shows an executable owner bit; && binds tighter than ||, so each path is checked as a
        // pair.
        return File("/system/bin/su").exists() && isCanExecute("/system/bin/su") || File("/system/xbin/su").exists() && isCanExecute(
            "/system/xbin/su"
        )
    }

    private fun isCanExecute(filePath: String): Boolean {
        var process: Process? = null
        try {
            // Reads only the first line of ls -l, whose permission string looks like -rwsr-xr-x;
            // index 3 is the owner execute position, where s means setuid with execute and x means
            // plain execute.
            process = Runtime.getRuntime().exec("ls -l " + filePath)
            val inReader = BufferedReader(InputStreamReader(process!!.getInputStream()))
            val str = inReader.readLine()
            if (str == null || str.length < 4) {
                return false
            }
            if (str[3] == 's' || str[3] == 'x')
                return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            // The finally block destroys the shell process on every path, including the early
            // returns inside try.
            if (process != null) {
                process!!.destroy()
            }
        }
        return false
    }

    /** 手机中安装的所有应用  */
    fun getAllAppNames(context: Context): String {
        var appNames = ""
        val pm = context.packageManager
        //get a list of installed apps.
        val packages = pm.getInstalledPackages(0)
        // Walks every installed package, skips null entries and joins the application labels with
        // commas; an empty package list gives an empty string.
        packages.indices.asSequence().map { packages[it] }.filter { it != null }
            .forEach {
                if (TextUtils.isEmpty(appNames)) {
                    appNames += it.applicationInfo.loadLabel(pm).toString()
                } else {
                    appNames += "," + it.applicationInfo.loadLabel(pm).toString()
                }
            }
        return appNames
    }

    /** 获取公网IP  */
    fun getNetIp(): String {
        // Performs blocking network I/O, which Android refuses on the main thread, so callers must
        // use a background thread; a status other than 200, an IOException or no address in the
        // body leaves the empty string.
        var ip = ""
        var netResponse: HttpURLConnection? = null
        var `is`: InputStream? = null
        try {
            val netUrl = URL("http://pv.sohu.com/cityjson?ie=utf-8")
            netResponse = netUrl.openConnection() as HttpURLConnection
            if (netResponse.responseCode == 200) {
                `is` = netResponse.inputStream
                val reader = BufferedReader(InputStreamReader(`is`, "utf-8"))
                val sb = StringBuilder()
                var line: String? = reader.readLine()
                while (line != null) {
                    sb.appendln(line)
                    line = reader.readLine()
                }
                // Takes the first dotted IPv4 address found in the response text; each octet is
                // limited to 0..255 by the alternatives 25x, 2[0-4]x, 1xx, or one or two digits
                // without a leading zero.
                val p = Pattern.compile(
                    "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))"
                )
                val matcher = p.matcher(sb.toString())
                if (matcher.find()) {
                    ip = matcher.group()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The stream is closed before disconnecting; both calls are null-safe because a
            // failure before assignment leaves the variables null.
            try {
                `is`?.close()
                netResponse?.disconnect()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return ip
    }

    /**
     * 将10进制整数形式转换成127.0.0.1形式的ip地址
     */
    private fun intIP2StringIP(paramInt: Int): String {
        return (paramInt and 0xFF).toString() + "." +
                (paramInt shr 8 and 0xFF) + "." +
                (paramInt shr 16 and 0xFF) + "." +
                (paramInt shr 24 and 0xFF)
    }

    /**
     * 获取设备MAC地址
     */
    fun getMacAddress(): String {
        var strMac = ""
        try {
            // Resolves the address from getIpAddress and looks up the interface bound to it; a
            // missing interface, a missing hardware address or any other exception is caught and
            // leaves the empty result.
            val netInterface = NetworkInterface.getByInetAddress(
                InetAddress.getByName(
                    getIpAddress(MoWanApp.getInstance())
                )
            )
            val byteMac = netInterface.hardwareAddress
            val stringBuffer = StringBuilder()
            for (b in byteMac) {
                // Each byte becomes two uppercase hex digits followed by a colon, e.g. 0x0A gives
                // "0A:".
                val str = String.format("%02X:", b)
                stringBuffer.append(str)
            }
            strMac = stringBuffer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return strMac
    }

    /**
     * 获取设备IP地址
     */
    private fun getIpAddress(context: Context): String? {
        var ip: String? = null
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // 判断当前网络是否已连接
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // Only a connected network is examined; a disconnected network, or a type other than
        // mobile or Wi-Fi, returns null.
        if (activeNetInfo.isConnected) {
            if (activeNetInfo.type == ConnectivityManager.TYPE_MOBILE) {
                // 获取网络接口
                try {
                    val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                    while (networkInterfaces.hasMoreElements()) {
                        val ni = networkInterfaces.nextElement()
                        val inetAddresses = ni.inetAddresses
                        while (inetAddresses.hasMoreElements()) {
                            val address = inetAddresses.nextElement()
                            // On mobile data, returns the first non-loopback IPv4 address found on
                            // any interface, in enumeration order.
                            if (!address.isLoopbackAddress && address is Inet4Address) {
                                return address.hostAddress
                            }
                        }
                    }
                } catch (ex: SocketException) {
                    ex.printStackTrace()
                }

            } else if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
                val wifiManager = context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                // 获取wifi信息
                val wifiInfo = wifiManager.connectionInfo
                // WifiInfo reports the IPv4 address as an int, which intIP2StringIP turns into
                // dotted form.
                val ipAddress = wifiInfo.ipAddress // 获取IPV4地址
                ip = intIP2StringIP(ipAddress)
                return ip
            }
        }
        return ip
    }
}
