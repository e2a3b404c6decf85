/*
 * Stand-in for AndPermission 2.x (com.yanzhenjie.permission), which no registry serves:
 * checks runtime permissions and asks for the missing ones through the Android runtime-permission
 * API (the activity's result registry). Permissions already held call onGranted at once.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AndPermission {

    private static final AtomicInteger REQUEST_KEYS = new AtomicInteger();

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest runtime() {
            return new PermissionRequest(activity);
        }
    }

    public static class PermissionRequest {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        PermissionRequest(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest permission(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        @SuppressWarnings("unchecked")
        public void start() {
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermissions(activity, permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                report(new ArrayList<String>());
                return;
            }
            // An activity that is not a ComponentActivity gets every missing permission reported
            // as denied, with no prompt shown; the library asks through its own request activity
            // whatever activity it is given.
            if (!(activity instanceof ComponentActivity)) {
                report(missing);
                return;
            }
            final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "AndPermission#" + REQUEST_KEYS.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            launcher[0].unregister();
                            List<String> refused = new ArrayList<>();
                            for (String permission : missing) {
                                if (!Boolean.TRUE.equals(result.get(permission)) && !hasPermissions(activity, permission)) {
                                    refused.add(permission);
                                }
                            }
                            report(refused);
                        }
                    });
            ((ActivityResultLauncher<String[]>) launcher[0]).launch(missing.toArray(new String[0]));
        }

        private void report(List<String> refused) {
            if (refused.isEmpty()) {
                if (granted != null) {
                    granted.onAction(permissions);
                }
            } else if (denied != null) {
                denied.onAction(refused);
            }
        }
    }
}
