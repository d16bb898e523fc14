/*
 * Reads entries from the app's manifest meta-data through the package manager and returns each one
 * as a string or a boolean. A missing entry or a failed lookup gives "" or false instead. The
 * three tap getters are fixed-key wrappers over getMetaString.
 */
package org.cocos2dx.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

public class MainfestUtil {

    /**
     * Meta-data key names used by the getters below; each must match the android:name of its
     * manifest entry.
     */
    private static String TAP_CLIENT_ID_KEY = "tap_client_id";
    private static String TAP_CLIENT_TOKEN_KEY = "tap_client_token";
    private static String TAP_SERVER_URL_KEY = "tap_server_url";
    /**
     * Returns "" when the package info or its metadata bundle or the key is absent or a call throws.
     * Otherwise it returns the value's string form, so an integer entry 5 comes back as "5".
     */
    public static String getMetaString(Context context, String metaName) {
        try {
            ApplicationInfo app =
                    context
                            .getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = null;
            String resultString = null;
            if (app != null) {
                metaData = app.metaData;
            }
            if (metaData != null) {
                // The null default keeps a missing key as null instead of the text "null", so the
                // empty check below falls through to "".
                resultString = Objects.toString(metaData.get(metaName), null);
            }

            if (!TextUtils.isEmpty(resultString)) {
                return resultString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the entry through its string form. A Boolean true or the text "TRUE" gives true. A
     * missing key becomes "null" and an integer 1 becomes "1", and both give false, because
     * parseBoolean accepts only "true" in any letter case.
     */
    public static boolean getMetaBoolean(Context context, String metaName) {
        boolean result = false;
        try {
            ApplicationInfo app =
                    context
                            .getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = null;

            if (app != null) {
                metaData = app.metaData;
            }
            if (metaData != null) {
                result = Boolean.parseBoolean(String.valueOf(metaData.get(metaName)));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getTapClientID(Context context) {
        return getMetaString(context, TAP_CLIENT_ID_KEY);
    }

    public static String getTapClientToken(Context context) {
        return getMetaString(context, TAP_CLIENT_TOKEN_KEY);
    }

    public static String getTapServerURL(Context context) {
        return getMetaString(context, TAP_SERVER_URL_KEY);
    }
}
