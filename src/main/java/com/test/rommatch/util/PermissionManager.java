/*
 * A process-wide singleton that ties the permission module together. init stores the application
 * context and config and, when the config is enabled, has PermissionHelper load the rules. The
 * request methods turn a numeric id into a settings Intent and start it with
 * startActivityForResult. When the user returns, PermissionResultFragment or PermissionReporter
 * call onResultReceived. That method may refresh the name table, then asks PermissionHelper for
 * the grant states, trims them to the watched ids and hands them to the callback set by
 * requestWithCallback. The flags, disposables and permissionTips are static, so they are shared no
 * matter which caller set them.
 */
package com.test.rommatch.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.entity.PermissionConfig;
import com.test.rommatch.fragment.PermissionResultFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Entry of the ROM permission module: holds the configuration and opens the system page of each
 * permission id (1 float window, 2 notification access, 31 system settings, others the app's details
 * page) for result.
 */
public class PermissionManager {

    /** Polls started by the guide pages. */
    public static final CompositeDisposable disposables = new CompositeDisposable();

    /** Permission names by id, for the tips of the fix tool. */
    public static final Map<Integer, String> permissionTips = new HashMap<>();

    private static final String TAG_RESULT_FRAGMENT = PermissionResultFragment.class.getSimpleName();

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PermissionManager instance;

    /**
     * When true, the next onResultReceived rebuilds permissionTips from
     * PermissionHelper.getAllPermissions and clears the flag, so each setRefreshing(true) causes
     * one reload.
     */
    private static boolean refreshing;
    private static boolean fromActivityResult;
    private static boolean retainShown;

    /**
     * Always the application context, so the singleton keeps no activity alive. moveTaskToFront
     * and onResultReceived use it, so one of the init methods must run first.
     */
    private Context context;
    /**
     * Stays null until the instance init runs; until then getPermissionMap returns an empty map
     * and getStyle returns 0.
     */
    private PermissionConfig config;
    /**
     * Starts empty, so until setPermissionList is called every checked state is reported.
     */
    private List<Integer> permissionList = new ArrayList<>();
    /**
     * Holds a single callback; each requestWithCallback replaces the previous one.
     */
    private ResultCallback resultCallback;

    /** Receives the grant state of the watched permissions when the user comes back. */
    public interface ResultCallback {
        void onResult(Map<Integer, Boolean> states);
    }

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer one from creating two instances.
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /** Called once by the application. */
    public static void init(Context context) {
        // Sets only the utilities and the context and leaves config null, so the module stays
        // unconfigured until init(Context, PermissionConfig) is called.
        Utils.init(context);
        getInstance().context = context.getApplicationContext();
    }

    public static void setRefreshing(boolean refreshing) {
        PermissionManager.refreshing = refreshing;
    }

    public static void setFromActivityResult(boolean fromActivityResult) {
        PermissionManager.fromActivityResult = fromActivityResult;
    }

    public static boolean isFromActivityResult() {
        return fromActivityResult;
    }

    public static void setRetainShown(boolean retainShown) {
        PermissionManager.retainShown = retainShown;
    }

    public static boolean isRetainShown() {
        return retainShown;
    }

    /** Applies the configuration and loads the permission rules. */
    public void init(Context context, PermissionConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        // A disabled config still becomes the current one, so getStyle and getPermissionMap read
        // it, but PermissionHelper loads no rules.
        if (config.isEnabled()) {
            PermissionHelper.loadPermissions(this.context);
        }
    }

    public Context getContext() {
        return context;
    }

    public Map<Integer, AutoPermission> getPermissionMap() {
        // Before the config exists, this returns a fresh empty map each time.
        return config == null ? new HashMap<>() : config.getPermissionMap();
    }

    /** The app chose its own permissions instead of the default list. */
    public boolean isSelectiveMode() {
        // For example, a map holding ids 1 and 3 is selective, while the Builder's default empty
        // map is not.
        return !getPermissionMap().isEmpty();
    }

    /** Style of the guide pages. */
    public int getStyle() {
        return config == null ? 0 : config.getType();
    }

    /** Keeps the names of the loaded permissions. */
    public void updatePermissions(Context context, List<AutoPermission> permissions) {
        // Clearing first means ids absent from the new list lose their old names. A repeated id
        // keeps the last name, because HashMap.put overwrites.
        permissionTips.clear();
        for (AutoPermission permission : permissions) {
            permissionTips.put(permission.getId(), permission.getName());
        }
    }

    /** Brings the guide's task back above the settings page. */
    public void moveTaskToFront(int taskId) {
        // Uses the stored context, so init must have run; the 0 passes no extra move options.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.moveTaskToFront(taskId, 0);
    }

    /** The permission ids whose state the result callback reports; empty means all. */
    public void setPermissionList(Activity activity, ArrayList<Integer> permissionIds) {
        // Keeps the caller's list object itself, so later edits to that list change which ids
        // onResultReceived reports.
        permissionList = permissionIds;
    }

    /** Adds the headless result fragment to the activity and keeps the callback. */
    public void requestWithCallback(FragmentActivity activity, PermissionResultFragment fragment, ResultCallback callback) {
        // The callback is stored before the fragment is added. commitNowAllowingStateLoss adds the
        // fragment synchronously, so it can start pages as soon as this returns, and the commit
        // does not throw if the activity's state was already saved.
        resultCallback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG_RESULT_FRAGMENT)
                .commitNowAllowingStateLoss();
    }

    /** The user came back from a permission page: re-checks the states and reports them. */
    public void onResultReceived() {
        // The refresh runs even when no callback is set.
        if (refreshing) {
            refreshing = false;
            updatePermissions(context, PermissionHelper.getAllPermissions());
        }
        // Without a callback, the states are not checked at all.
        if (resultCallback == null) {
            return;
        }
        // retainAll on the key set removes entries from the returned map itself. For example,
        // watched ids [1, 2] against states for 1, 2 and 3 report only 1 and 2.
        Map<Integer, Boolean> states = PermissionHelper.checkPermissionStates(context);
        if (!permissionList.isEmpty()) {
            states.keySet().retainAll(permissionList);
        }
        resultCallback.onResult(states);
    }

    public void requestPermission(Fragment fragment, int requestCode, int permissionId) {
        // requireContext throws if the fragment is not attached. The result returns to this
        // fragment's onActivityResult, not to PermissionResultFragment.
        fragment.startActivityForResult(createSettingsIntent(fragment.requireContext(), permissionId), requestCode);
    }

    public void requestPermission(Activity activity, int requestCode, int permissionId) {
        activity.startActivityForResult(createSettingsIntent(activity, permissionId), requestCode);
    }

    /**
     * This method and the three after it only delegate to requestPermission with the same
     * arguments.
     */
    public void request(Fragment fragment, int requestCode, int permissionId) {
        requestPermission(fragment, requestCode, permissionId);
    }

    public void startPermissionPage(Fragment fragment, int requestCode, int permissionId) {
        requestPermission(fragment, requestCode, permissionId);
    }

    public void bindFragment(Fragment fragment, int requestCode, int permissionId) {
        requestPermission(fragment, requestCode, permissionId);
    }

    public void requestPermissionFromActivity(Activity activity, int requestCode, int permissionId) {
        requestPermission(activity, requestCode, permissionId);
    }

    /** Opens the list of the selected permissions for result. */
    public void requestPermission(Fragment fragment, int requestCode, boolean isRecheckEnable) {
        // The boolean third argument selects this overload instead of the one taking a permission
        // id.
        PermissionHelper.startPermissionListFragment(fragment, isRecheckEnable, requestCode);
    }

    public void showPermissionList(Fragment fragment, int requestCode, boolean isRecheckEnable) {
        requestPermission(fragment, requestCode, isRecheckEnable);
    }

    /** One-key fix: opens the list of all permissions for result. */
    public void openSettings(Activity activity, int requestCode) {
        // Unlike the fragment overloads, this starts from an activity and always passes true to
        // PermissionHelper.
        PermissionHelper.startPermissionListWithFlag(activity, requestCode, true);
    }

    private static Intent createSettingsIntent(Context context, int permissionId) {
        // The package Uri points the overlay, write-settings and app-details pages at this app;
        // the notification listener page takes no data Uri. Ids without a case, such as 3, 32 or
        // 100, fall through to the app's details page.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        switch (permissionId) {
            case 1:
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            case 31:
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
            case 2:
                return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            default:
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }
    }
}
