/*
 * Robolectric tests of NativeUtil's static helpers. Each test builds an AppActivity through
 * setup(), whose onCreate hands it to NativeUtil, so the helpers reach the clipboard, notification
 * manager, resources and manifest through that activity. sdk() overwrites Build.VERSION.SDK_INT so
 * that version branches can be taken. Tests that skip it run at the runner's own level, which the
 * notification tests treat as API 33 or above.
 */
package org.cocos2dx.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    /**
     * Both managers come from the same activity that NativeUtil holds, so the tests see the
     * channels and clips it writes.
     */
    private final NotificationManager notifications = activity.getSystemService(NotificationManager.class);
    private final ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);

    /**
     * Build.VERSION.SDK_INT is final, so it is written by reflection.
     */
    private static void sdk(int version) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", version);
    }

    @Test
    public void launcherStartsAppActivityAndBindsNativeUtil() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // Building a second activity rebinds NativeUtil to the newest one, as the assertSame on
        // the static mContext field checks.
        AppActivity started = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        assertSame(started, ReflectionHelpers.getStaticField(NativeUtil.class, "mContext"));
        assertEquals("1", NativeUtil.getVersionCode());
    }

    @Test
    public void channelIdComesFromManifest() throws Exception {
        MainfestUtilTest.app(activity).metaData.putString("channelid", "taptap");
        // getChannelID is private, so reflection opens it; invoking it with a null receiver works
        // because it is static.
        Method getChannelID = NativeUtil.class.getDeclaredMethod("getChannelID");
        getChannelID.setAccessible(true);
        assertEquals("taptap", getChannelID.invoke(null));
    }

    @Test
    public void statusBarHeightIsThePlatformDimension() {
        // NativeUtil must return the pixel offset of the platform's status_bar_height dimension,
        // which is positive under Robolectric.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(NativeUtil.getStatusBarHeight() > 0);
        assertEquals(activity.getResources().getDimensionPixelOffset(id), NativeUtil.getStatusBarHeight());
    }

    @Test
    public void notchCheck() {
        // At the default level with no vendor set this is false. At API 27 an OPPO build stays
        // false until the OPPO heteromorphism feature is present, then gives true. Switching to
        // Xiaomi or samsung gives false even though that feature is still set.
        assertFalse(NativeUtil.hasNotchInScreen());
        sdk(27);
        ShadowBuild.setManufacturer("OPPO");
        assertFalse(NativeUtil.hasNotchInScreen());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(NativeUtil.hasNotchInScreen());
        ShadowBuild.setManufacturer("Xiaomi");
        assertFalse(NativeUtil.hasNotchInScreen());
        ShadowBuild.setManufacturer("samsung");
        assertFalse(NativeUtil.hasNotchInScreen());
    }

    @Test
    public void clipboardCopyAndRead() {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", NativeUtil.getClipboardText());
        NativeUtil.copyTextToClipboard("邀请码 42");
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码 42", NativeUtil.getClipboardText());
        // A clip holding only a URI has no text, so the read gives "" again.
        clipboard.setPrimaryClip(ClipData.newRawUri("image", Uri.parse("content://image/1")));
        assertEquals("", NativeUtil.getClipboardText());
    }

    @Test
    public void deviceModel() {
        ShadowBuild.setModel("Pixel 9");
        assertEquals("Pixel 9", NativeUtil.getDeviceModel());
    }

    @Test
    public void requestPermissionsAsksUnlessGrantedAndCreatesChannel() {
        // With the grant already in place no request is made, but the "manghe_channel" channel is
        // still created.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NativeUtil.requestPermissions();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNotNull(notifications.getNotificationChannel("manghe_channel"));

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the permission is denied, the request asks for POST_NOTIFICATIONS alone, with
        // request code 1001.
        NativeUtil.requestPermissions();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
    }

    @Test
    public void checkNotificationsFromApi33IsTheGrant() {
        // At the default level the answer is just the runtime grant: false until it is granted,
        // then true.
        assertFalse(NativeUtil.checkPostNotificationsPermission());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(NativeUtil.checkPostNotificationsPermission());
    }

    @Test
    public void checkNotificationsOnApi26To32NeedsAnUnmutedChannel() {
        sdk(30);
        // At API 30 the result follows the channel: false while it does not exist, true once
        // requestPermissions creates it.
        assertFalse(NativeUtil.checkPostNotificationsPermission());
        NativeUtil.requestPermissions();
        assertTrue(NativeUtil.checkPostNotificationsPermission());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(NativeUtil.checkPostNotificationsPermission());
        // The app switch is turned back on so that only the channel decides; replacing the channel
        // with one at IMPORTANCE_NONE makes the check fail.
        shadowOf(notifications).setNotificationsEnabled(true);
        notifications.deleteNotificationChannel("manghe_channel");
        notifications.createNotificationChannel(
                new NotificationChannel("manghe_channel", "游戏通知", NotificationManager.IMPORTANCE_NONE));
        assertFalse(NativeUtil.checkPostNotificationsPermission());
    }

    @Test
    public void checkNotificationsBelowApi26IsTheAppSwitch() {
        // Below API 26 there are no channels, so the app-wide notification switch alone decides.
        sdk(25);
        assertTrue(NativeUtil.checkPostNotificationsPermission());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(NativeUtil.checkPostNotificationsPermission());
    }
}
