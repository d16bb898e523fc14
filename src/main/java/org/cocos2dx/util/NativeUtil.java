/*
 * Serves device and app queries through static methods: status bar height, notch detection,
 * clipboard text, version code, device model and notification state. The activity methods read the
 * activity stored by init, so init must run before them. The clipboard pair takes its context from
 * Cocos2dxActivity instead. Notification setup comes in two steps: requestPermissions asks for the
 * runtime permission and creates the "manghe_channel" channel, and
 * checkPostNotificationsPermission later reports whether notifications can show on that channel.
 */
package org.cocos2dx.util;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;

import androidx.core.app.NotificationManagerCompat;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.lang.reflect.Method;

public class NativeUtil {
    /**
     * Null until init runs, so the methods that dereference it throw a NullPointerException if
     * they are called first.
     */
    private static Cocos2dxActivity mContext=null;

    public static void init(Cocos2dxActivity activity)
    {
        mContext = activity;
    }

    //状态栏高度
    public static int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system has no such dimension, which leaves the height
        // at 0; getDimensionPixelOffset truncates the pixel size to an int.
        int resourceId =  mContext. getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result =  mContext.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    //刘海屏适配
    public static boolean hasNotchInScreen() {
        // API 28 and above report cutouts through the root window insets, which exist only once
        // the decor view is attached to a window. Older releases fall back to a probe chosen by
        // manufacturer, and any other maker counts as no notch.
        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout disp = mContext.getWindow().
                    getDecorView().getRootWindowInsets().getDisplayCutout();
            return disp != null;
        } else {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer.length() == 0) return false;
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                return hasNotchHW();
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                return hasNotchXiaoMi();
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                return hasNotchOPPO();
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                return hasNotchVIVO();
            }
            return false;
        }
    }

    private static boolean hasNotchVIVO() {
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The invoked method is static, so the class object passed as receiver is ignored. Any
            // reflection failure, such as the class being absent on other makers' builds, is
            // logged and reads as no notch.
            return (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasNotchOPPO() {
        return mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchXiaoMi() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);
            // Reads the system property through reflection with a default of 0, so only a value of
            // exactly 1 counts as a notch.
            return (int) get.invoke(systemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasNotchHW() {
        try {
            ClassLoader cl = mContext.getClassLoader();
            // Loaded through the app class loader; when the class is absent, the exception is
            // swallowed without logging and the answer is false.
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    private static String getChannelID()
    {
        // Returns "" when the manifest has no channelid entry.
        return MainfestUtil.getMetaString(mContext, "channelid");
    }

    public static void copyTextToClipboard(String textToCopy) {
        Log.d("YourTag", "Copying text to clipboard: " + textToCopy);
        ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("TextLabel", textToCopy);
        clipboard.setPrimaryClip(clip);
    }

    public static String getClipboardText()
    {
        ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            CharSequence text = item.getText();
            // 剪贴板内容不是文本（如图片、URI）时没有文字
            if (text == null) {
                return "";
            }
            return text.toString();
        }
        return "";
    }

    public static String getVersionCode() {
        PackageInfo packageInfo = getPackageInfo(mContext);
        Log.d("cocos2d-x", "versionCode:" + packageInfo.versionCode);

        return String.valueOf(packageInfo.versionCode);
    }

    /**
     * Returns null when the package manager cannot find this package's own name. Flags 0 fetch
     * only the basic package fields, which include versionCode.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getDeviceModel()
    {
        return android.os.Build.MODEL;
    }

    /**
     * Passed back to the activity's onRequestPermissionsResult for the notification request;
     * ProtocolUtil uses 1002 for its own requests.
     */
    private static final int REQUEST_CODE = 1001;

    public static void requestPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Checking first avoids the system prompt when the permission is already granted. The
            // request is asynchronous, so the code below runs before the user answers.
            int hasPermission = mContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                mContext.requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_CODE);
            }
        }

         // From API 26 the channel is set up on every call, whatever the permission outcome.
         // Reusing the same id does not create a second channel, and
         // checkPostNotificationsPermission looks up this id.
         if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知渠道
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            if (notificationManager == null)
            {
                return;
            }
             NotificationChannel notificationChannel = new NotificationChannel("manghe_channel", "游戏通知", NotificationManager.IMPORTANCE_DEFAULT);
             notificationChannel.setDescription("将在体力恢复溢出、新卡池上线、新活动上线等情况下收到通知");
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static boolean checkPostNotificationsPermission() {

        // On API 33 and above the answer rests only on the runtime permission; the channel is not
        // checked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            int hasPermission = mContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
            return hasPermission == PackageManager.PERMISSION_GRANTED;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            if (notificationManager == null)
            {
                return  false;
            }
            // On API 26 to 32 the app's notifications must be enabled and the channel must exist
            // with importance above none. So this returns false until requestPermissions has
            // created the channel, or after the user turns the channel off.
            if (!notificationManager.areNotificationsEnabled())
            {
                return false;
            }

            NotificationChannel channel = notificationManager.getNotificationChannel("manghe_channel");
            if (channel == null || channel.getImportance() <= NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
            return true;
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // Below API 26 there are no channels, so only the app-wide switch is checked.
            return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        }
        return  true;
    }
}
