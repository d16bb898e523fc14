/*
 * Shows consent dialogs for the privacy terms and for runtime permissions, and reports the
 * player's choice through DialogCallback. Both public methods go through confirm, which skips the
 * dialog when ask is false. The permission dialog also gathers the ungranted Android permissions
 * for each listed item and requests them all in one call after agreement.
 */
package org.cocos2dx.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProtocolUtil {
    /**
     * Receives true when the player agrees or no dialog was asked for, and false on refuse.
     */
    public interface DialogCallback {
        void result(boolean agreed);
    }

    /**
     * Comes back in the activity's onRequestPermissionsResult; NativeUtil's notification request
     * uses 1001.
     */
    private static final int REQUEST_CODE = 1002;

    public static void showPrivacyDialog(final Activity activity, boolean ask, String title, String message, String agree, String refuse, DialogCallback back ){
        // The empty onAgree means agreeing only reports true and starts nothing else.
        confirm(activity, ask, title, message, agree, refuse, () -> { }, back);
    }

    public static void showPermissionDialog(final Activity activity, Map<String, String> permissions, boolean ask, DialogCallback back){
        StringBuilder message = new StringBuilder();
        for (Map.Entry<String, String> item : permissions.entrySet()) {
            // Each entry becomes one line of the message, in the map's iteration order; for
            // example, {存储: save photos} gives "存储：save photos". The trim below drops the final
            // newline.
            message.append(item.getKey()).append("：").append(item.getValue()).append("\n");
        }
        confirm(activity, ask, "权限申请", message.toString().trim(), "同意", "拒绝", () -> {
            // Runs only after agreement, and permissions already granted are left out; if none
            // remain, no system prompt appears. back hears true right after this runs, before the
            // player answers any system prompt, so true means the dialog was accepted, not that
            // the permissions were granted.
            List<String> missing = new ArrayList<>();
            for (Map.Entry<String, String> item : permissions.entrySet()) {
                missing.addAll(requestPermission(activity, item));
            }
            if (!missing.isEmpty()) {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        }, back);
    }

    /**
     * Without ask, runs onAgree and answers true at once. With it, shows a dialog on the UI thread
     * (native code calls from its own thread) that cannot be cancelled, so back always hears an
     * answer: agree runs onAgree and answers true, refuse answers false.
     */
    private static void confirm(Activity activity, boolean ask, String title, String message, String agree, String refuse, Runnable onAgree, DialogCallback back) {
        if (!ask) {
            onAgree.run();
            back.result(true);
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(agree, (dialog, which) -> {
                    onAgree.run();
                    back.result(true);
                })
                .setNegativeButton(refuse, (dialog, which) -> back.result(false))
                .show());
    }

    /**
     * Only the keys "存储" and "电话" map to permissions. Any other key gives an empty list, and so
     * does every key below API 23, where permissions are granted at install.
     */
    private static List<String> requestPermission(Activity activity, Map.Entry<String,String> item){
        List<String>permissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return permissions;
        }
        if (item.getKey().equals("存储")){
            // Both storage permissions are requested together if either one is missing.
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 需要申请读写文件的权限
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                // 存储权限已经获取
                Log.d("showPermissionDialog", "已经同意了存储权限");
            }
        }else if (item.getKey().equals("电话")){
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // 需要申请读取phone状态的权限
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                // 读取phone权限已经获取
                Log.d("showPermissionDialog", "已经同意了电话权限");

            }
        }
        return permissions;
    }
}
