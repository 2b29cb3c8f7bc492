/* Stand-in for the RxPermissions library: checks runtime permissions and,
   from an Activity, asks for the ones not yet granted. */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public boolean isGranted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRevoked(String permission) {
        return context.getPackageManager().isPermissionRevokedByPolicy(permission, context.getPackageName());
    }

    /**
     * A non-Activity context does nothing and no result is returned; the library returns an
     * Observable of the grant outcome.
     */
    public void request(String... permissions) {
        if (!(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
        }
    }
}
