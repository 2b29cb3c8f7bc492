/*
 * Permission helpers that all act on the activity from MainActivity.getInstance(), so that
 * instance must exist before any call. One checks a single permission through RxPermissions and
 * may start a request, one issues a runtime request tagged with the enum's code, and one reads the
 * current grant state of several permissions.
 */
package com.rallalia.ludocafe.utils;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rallalia.backgammon.MainActivity;
import com.rallalia.ludocafe.enums.PermissionRequestCodeType;
import com.tbruyelle.rxpermissions.RxPermissions;

public class PermissionUtil {
    /**
     * 获取系统权限
     * @param path 系统权限路径
     * @return 是否已获取
     */
    @Deprecated
    public static boolean CheckPermission(String path){
        Boolean per=false;
        if(RxPermissions.getInstance(MainActivity.getInstance()).isRevoked(path)){
            per=false;
        }else{
            if(RxPermissions.getInstance(MainActivity.getInstance()).isGranted(path)){
                per=true;
            }else {
                // Neither revoked nor granted: a request is started, but false is still returned
                // at once because its outcome is not awaited.
                RxPermissions.getInstance(MainActivity.getInstance())
                        .request(path);
            }
        }
        return per;
    }

    /**
     * 获取权限
     *
     * @param permissionType
     * @param requestCode
     */
    public static void getPermission(String[] permissionType, PermissionRequestCodeType requestCode) {
        ActivityCompat.requestPermissions(MainActivity.getInstance(), permissionType, requestCode.getValue());
    }
    public static boolean[] hasPermission(String[] permissionType) {
        // The result is index-parallel to the input, so {camera, storage} with only camera granted
        // gives {true, false}.
        boolean[] perArray = new boolean[permissionType.length];
        for(int i=0;i<permissionType.length;i++)
            perArray[i]=ContextCompat.checkSelfPermission(MainActivity.getInstance(), permissionType[i]) == PackageManager.PERMISSION_GRANTED;
        return perArray;
    }

}
