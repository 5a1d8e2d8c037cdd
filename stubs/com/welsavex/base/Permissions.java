// Stand-in for a runtime-permission library: asks for permissions and runs a callback once all are granted.
package com.welsavex.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library, which reports refusals through an onDenied callback, this stub has no such
 * callback. If the user declines any permission, the request ends silently and no callback runs.
 */
public final class Permissions {

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action<List<String>> granted;

    private Permissions(Activity activity) {
        this.activity = activity;
    }

    public static Permissions with(Activity activity) {
        return new Permissions(activity);
    }

    public Permissions runtime() {
        return this;
    }

    public Permissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permissions onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    /**
     * Runs the callback at once when every permission is held; otherwise asks through a headless
     * fragment, which runs it only if the user grants them all.
     */
    public void start() {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                final RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                fragment.granted = granted;
                activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitNow();
                return;
            }
        }
        granted.onAction(Arrays.asList(permissions));
    }

    public interface Action<T> {
        void onAction(T data);
    }

    public static final class RequestFragment extends Fragment {

        static final String TAG = "Permissions.RequestFragment";
        private String[] permissions;
        private Action<List<String>> granted;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commit();
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (granted != null && results.length > 0) {
                granted.onAction(Arrays.asList(names));
            }
        }
    }
}
