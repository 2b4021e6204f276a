/*
 * Compares only the language part of the default locale, so zh_CN and zh_TW both give 1 and every
 * other language gives 2.
 */
package cn.talsalia.crazyfit.util;

import java.util.Locale;

/**
 * Facts about the device that go to the server with the device record.
 */
public class DeviceUtil {

    /**
     * The device language as the server counts it: 1 Chinese, 2 any other language.
     */
    public static int getLanguageType() {
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return 1;
        }
        return 2;
    }
}
