package org.cocos2dx.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProtocolUtil {
    public interface DialogCallback {
        void result(boolean y);
    }

    public static void showPrivacyDialog(final Activity activity, boolean get_confirm, String s, String s1, String s2, String s3, DialogCallback back ){

    }

    public static void showPermissionDialog(final Activity activity, Map<String, String> permissions, boolean b, DialogCallback back){

    }

    /**
     * Lists the permissions of one group that still need granting. The entry key must equal a
     * group label exactly; any other key gives an empty list.
     */
    private static List<String> requestPermission(Activity activity, Map.Entry<String,String> item){
        List<String>permissions = new ArrayList<>();

        // Before API 23 permissions are granted at install, so nothing needs requesting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return permissions;
        }
        if (item.getKey().equals("存储")){
            // If either storage permission is missing, both are requested together.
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
