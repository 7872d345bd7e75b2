/*
 * Returns the country of the system configuration's first locale, with OT as the fallback when
 * that locale has no country.
 */
package io;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public abstract class LocaleUtils {

    /**
     * 获取设备国家
     */
    public static String getCountryCode() {
        // Resources.getSystem reads the device-wide configuration rather than an app-level
        // override.
        Configuration sysConfig = Resources.getSystem().getConfiguration();
        Locale locale;
        Locale defaultLocale = sysConfig.getLocales().get(0);
        //多地区
        LocaleList locales = sysConfig.getLocales();
        if (locales.size() > 0) {
            locale = locales.get(0);
        } else {
            locale = defaultLocale;
        }
        //设备国家
        String countryCode = locale.getCountry();
        // A language-only locale such as en has an empty country, which becomes OT.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "OT";
        }
        return countryCode;
    }
}
