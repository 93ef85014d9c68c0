/*
 * Detects a display cutout by combining vendor checks with the DisplayCutout from the window
 * insets on Android P and later. The vendor checks use reflection or a system feature flag.
 * hasNotchScreen returns true as soon as any check succeeds. The reflective checks catch their
 * exceptions, print them and fall back to false. isAndroidP needs the Context to be an Activity
 * whose decor view already has root insets; otherwise it returns null.
 */
package com.quatavio.game.yuewan.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.Window
import android.view.WindowInsets
import java.lang.reflect.Method

class NotchScreenUtils {

    companion object{
        // vivo刘海
        val VIVO_NOTCH = 0x00000020
        // vivo圆角
        val VIVO_FILLET = 0x00000008

        /**
         * 判断全面屏手机是否有凹槽
         *
         */
        fun hasNotchScreen(activity: Context): Boolean {
            // Checks run left to right and stop at the first true, so the vendor checks are tried
            // before the insets.
            return hasNotchAtMiu(activity) || hasNotchAtHuawei(activity) || hasNotchAtOPPO(activity) || hasNotchAtVivo(activity) || isAndroidP(activity) != null
        }

        /**
         * android 9.0以上判断全面屏手机是否有凹槽
         *
         */
        fun isAndroidP(activity: Context): DisplayCutout? {
            // The cast throws ClassCastException for a non-Activity context, and nothing here
            // catches it.
            val window: Window = (activity as Activity).getWindow()
            val decorView: View = window.getDecorView()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getRootWindowInsets returns null while the view is not attached, so a call made
                // before the window is attached yields null.
                val windowInsets: WindowInsets? = decorView.getRootWindowInsets()
                if (windowInsets != null) {
                    return windowInsets.displayCutout
                }
            }
            return null
        }


        /**
         * 判断小米是否有凹槽
         *
         */
        fun hasNotchAtMiu(activity: Context): Boolean {
            var result = 0
            // The property is read only when the manufacturer string matches exactly; otherwise
            // result stays 0 and the method returns false.
            if (isXiaomi()) {
                try {
                    val cl: ClassLoader = activity.getClassLoader()
                    val c: Class<*> = cl.loadClass("android.os.SystemProperties")
                    val get: Method =
                        c.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                    // getInt is static, so the receiver argument is ignored; 0 is the default when
                    // the property is missing, and only the value 1 counts as a notch.
                    val invoke: Any = get.invoke(c, "ro.miui.notch", 0)
                    result = invoke as Int
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return 1 == result
        }

        /**
         * 判断是否为小米手机
         *
         */
        fun isXiaomi(): Boolean {
            return "Xiaomi" == Build.MANUFACTURER
        }

        /**
         * 判断华为是否有凹槽
         *
         */
        fun hasNotchAtHuawei(context: Context): Boolean {
            var ret = false
            try {
                try {
                    val cl: ClassLoader = context.getClassLoader()
                    val HwNotchSizeUtil: Class<*> = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                    val get: Method =
                        HwNotchSizeUtil.getMethod("hasNotchInScreen")
                    ret = get.invoke(HwNotchSizeUtil) as Boolean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Throwable) {
            }
            return ret
        }

        /**
         * 判断vivo是否有凹槽
         *
         */
        fun hasNotchAtVivo(context: Context): Boolean {
            var ret = false
            try {
                try {
                    val cl: ClassLoader = context.getClassLoader()
                    val FtFeature: Class<*> = cl.loadClass("android.util.FtFeature")
                    val get: Method =
                        FtFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
                    // VIVO_NOTCH is passed as the feature flag to query.
                    ret = get.invoke(FtFeature, VIVO_NOTCH) as Boolean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Throwable) {
            }
            return ret
        }

        /**
         * 判断OPPO是否有凹槽
         *
         */
        fun hasNotchAtOPPO(context: Context): Boolean {
            // Asks the package manager for a system feature instead of using reflection, so no
            // exception handling wraps it.
            return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        }


    }





}
