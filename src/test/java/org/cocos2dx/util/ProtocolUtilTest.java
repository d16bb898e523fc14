/*
 * Robolectric tests of ProtocolUtil's privacy and permission dialogs. Each call gets answers::add
 * as its callback, so the list records every answer in order. click() presses a button on the
 * newest dialog and runs the main looper so that the button's listener fires. The permission tests
 * pass label-to-reason maps and check both the dialog text and the runtime permission request that
 * follows agreement.
 */
package org.cocos2dx.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProtocolUtilTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    private final List<Boolean> answers = new ArrayList<>();

    /** Clicks a button of the dialog that shows and lets the click reach its listener. */
    private AlertDialog click(int button) {
        // This is always the most recently shown dialog, so a test must click after each show
        // call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Without idling the main looper, work posted by the click would not have run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private Map<String, String> groups(String... labels) {
        // LinkedHashMap keeps insertion order, which both the dialog message and the requested
        // permissions follow.
        Map<String, String> permissions = new LinkedHashMap<>();
        for (String label : labels) {
            permissions.put(label, label + "用于游戏");
        }
        return permissions;
    }

    private PermissionsRequest request() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void privacyDialogShowsTextsAndGivesEachAnswer() {
        ProtocolUtil.showPrivacyDialog(activity, true, "隐私政策", "请阅读", "同意", "拒绝", answers::add);
        AlertDialog dialog = click(DialogInterface.BUTTON_POSITIVE);
        // The dialog cannot be cancelled by back or an outside touch, so only its two buttons give
        // an answer.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("隐私政策", shadowOf(dialog).getTitle().toString());
        assertEquals("请阅读", shadowOf(dialog).getMessage().toString());
        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("拒绝", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        ProtocolUtil.showPrivacyDialog(activity, true, "隐私政策", "请阅读", "同意", "拒绝", answers::add);
        click(DialogInterface.BUTTON_NEGATIVE);
        // Agreeing on the first dialog and refusing on the second gives true, then false.
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void noConfirmationShowsNoDialogAndAgrees() {
        ProtocolUtil.showPrivacyDialog(activity, false, "隐私政策", "请阅读", "同意", "拒绝", answers::add);
        assertNull(ShadowAlertDialog.getLatestDialog());
        ProtocolUtil.showPermissionDialog(activity, groups("电话"), false, answers::add);
        assertNull(ShadowAlertDialog.getLatestDialog());
        // Without confirmation the permission dialog goes straight to the request, here
        // READ_PHONE_STATE for "电话", and still reports true.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request().requestedPermissions);
        assertEquals(List.of(true, true), answers);
    }

    @Test
    public void agreeingRequestsTheMissingPermissions() {
        ProtocolUtil.showPermissionDialog(activity, groups("存储", "电话"), true, answers::add);
        AlertDialog dialog = click(DialogInterface.BUTTON_POSITIVE);
        // Each group becomes a line of label, full-width colon and reason, and the lines are
        // joined by newlines in map order.
        assertEquals("存储：存储用于游戏\n电话：电话用于游戏", shadowOf(dialog).getMessage().toString());
        assertEquals(1002, request().requestCode);
        // Storage maps to write-then-read external storage and phone to READ_PHONE_STATE, all in
        // one request with code 1002.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request().requestedPermissions);
        assertEquals(List.of(true), answers);
    }

    @Test
    public void grantedOrUnknownGroupsRequestNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage is already granted and "相机" maps to no permission, so nothing is requested, yet
        // agreeing still reports true.
        ProtocolUtil.showPermissionDialog(activity, groups("存储", "相机"), true, answers::add);
        click(DialogInterface.BUTTON_POSITIVE);
        assertNull(request());
        assertEquals(List.of(true), answers);
    }

    @Test
    public void refusingRequestsNothing() {
        ProtocolUtil.showPermissionDialog(activity, groups("存储", "电话"), true, answers::add);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(request());
        assertEquals(List.of(false), answers);
    }
}
