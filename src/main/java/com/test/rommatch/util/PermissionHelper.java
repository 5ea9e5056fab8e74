/*
 * Works out which special permissions the app should ask for, keeps them in two shared static
 * lists, and reports whether they are granted. loadPermissions hands PermissionRuleLoader a
 * callback on AsyncTask's thread pool. When it fires, applyPermissionRules fills
 * selectedPermissions and allPermissions from the loaded rule map, or from ROM- and model-based
 * defaults if the map is empty, then sets initialized. The grant checks query
 * AccessibilityPermissionChecker for each listed id, and the launch methods open
 * PermissionListActivity with one of these lists and a recheck flag. Until the rules have been
 * applied, both lists are empty.
 */
package com.test.rommatch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker;
import com.quavafen.callshow.StringDecoder;
import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.entity.PermissionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.PermissionRuleLoader;
import unnamed.Result;
import unnamed.ResultCallback;

/**
 * 辅助类帮助解析和显示权限
 */
public class PermissionHelper {

    public static final int DEFAULT_INT = 0;

    /**
     * Extra key under which the launch methods pass a permission list to PermissionListActivity.
     */
    private static final String EXTRA_PERMISSION_LIST = StringDecoder.decode("");

    /**
     * Extra key for the position argument of the launch methods that pass no list.
     */
    private static final String EXTRA_POSITION = StringDecoder.decode("");

    private static final String TAG = PermissionHelper.class.getSimpleName();
    /**
     * Permissions the caller should request. applyPermissionRules clears this list in place on one
     * path and replaces it with a new list on the other.
     */
    private static ArrayList<AutoPermission> selectedPermissions = new ArrayList<>();
    /**
     * Every permission the rules allow on this device. Like selectedPermissions, it is cleared in
     * place or replaced by applyPermissionRules.
     */
    private static ArrayList<AutoPermission> allPermissions = new ArrayList<>();
    /**
     * Rule keys mapped to lists of strings, filled once when the class loads.
     */
    private static Map<String, List<String>> permissionRuleMap = new HashMap<>();
    /**
     * Set only at the end of applyPermissionRules, after both lists are filled, so a true value
     * means the lists hold the applied rules.
     */
    private static boolean initialized = false;

    static {
        new ArrayList<>();
        // 规则
        ArrayList<String> normalPermissionList = new ArrayList<>();
        normalPermissionList.add(StringDecoder.decode(""));
        normalPermissionList.add(StringDecoder.decode(""));
        permissionRuleMap.put(StringDecoder.decode(""), normalPermissionList);

        ArrayList<String> notificationPermissionList = new ArrayList<>();
        notificationPermissionList.add(StringDecoder.decode(""));
        notificationPermissionList.add(StringDecoder.decode(""));
        notificationPermissionList.add(StringDecoder.decode(""));
        notificationPermissionList.add(StringDecoder.decode(""));
        notificationPermissionList.add(StringDecoder.decode(""));
        int currentapiVersion = Build.VERSION.SDK_INT;
        notificationPermissionList.add(StringDecoder.decode(""));
        notificationPermissionList.add(StringDecoder.decode(""));
        permissionRuleMap.put(StringDecoder.decode(""), notificationPermissionList);

        ArrayList<String> floatPermissionList = new ArrayList<>();
        floatPermissionList.add(StringDecoder.decode(""));
        floatPermissionList.add(StringDecoder.decode(""));
        floatPermissionList.add(StringDecoder.decode(""));
        permissionRuleMap.put(StringDecoder.decode(""), floatPermissionList);

        // The lock screen rule is added only on API 29 (Q) and above; on older releases the map
        // has no such key.
        if (currentapiVersion >= Build.VERSION_CODES.Q) {
            ArrayList<String> lockScreenPermissionList = new ArrayList<>();
            lockScreenPermissionList.add(StringDecoder.decode(""));
            permissionRuleMap.put(StringDecoder.decode(""), lockScreenPermissionList);
        }
    }

    /**
     * 更新权限规则对应表
     */
    public static void loadPermissions(final Context context) {
        // The callback applies the loaded result to the shared lists and then marks the helper
        // initialized.
        ResultCallback<Result> loadCallback = results -> applyPermissionRules(context, results);
        // Loading is started on the shared thread pool, so this method returns before any rules
        // are applied.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> PermissionRuleLoader.load(context, loadCallback));
    }

    /**
     * Returns the live list rather than a copy. After a refresh on the empty-map path, a reference
     * obtained earlier still points to the old list.
     */
    public static ArrayList<AutoPermission> getSelectedPermissions() {
        return selectedPermissions;
    }

    /**
     * Looks up each selected permission through the context held by PermissionManager. An empty
     * selection yields true.
     */
    public static boolean isAllSelectedGranted() {
        Context context = PermissionManager.getInstance().getContext();
        Map<Integer, Boolean> requestResultMap = new HashMap<>();
        // Results are keyed by id, so duplicate permissions count once.
        for(AutoPermission permission : selectedPermissions) {
            requestResultMap.put(permission.getId(), AccessibilityPermissionChecker.getPermissionState(context, permission.getId(), 2) == AccessibilityPermissionChecker.STATE_GRANTED);
        }
        for(Map.Entry<Integer, Boolean> result: requestResultMap.entrySet()) {
            if(!result.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lock screen is supported on a lock-screen-model ROM unless Build.MODEL matches one of the
     * listed models. It is also supported on any background-jump ROM, and nowhere else.
     */
    public static boolean isLockScreenSupported() {
        if (RomChecker.isLockScreenModelRom()) {
            String SIM_VERSION = Build.MODEL;
            // A null model is treated as supported.
            if (SIM_VERSION == null) return true;
            // 命中以下机型时不支持
            switch (SIM_VERSION.hashCode()) {
                // Each case compares the hash first and then confirms with equals, so a different
                // model whose hash collides is not excluded.
                case -1699311443:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case -1641714572:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 222278200:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 341571998:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 341572122:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 341573920:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1673585583:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1673585586:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1673586441:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1673586497:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1809209101:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1835072703:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1862673438:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1996052733:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                case 1997994914:
                    if (SIM_VERSION.equals(StringDecoder.decode(""))) return false;
                    break;
                default:
                    break;
            }
            // A model that matches no case is supported.
            return true;
        } else if (RomChecker.isBackgroundJumpRom()) {
            return true;
        }
        return false;
    }

    /**
     * True if the ROM passes either the background-jump or the lock-screen-model check.
     */
    public static boolean isBackgroundJumpSupported() {
        if (RomChecker.isBackgroundJumpRom()) {
            return true;
        } else if (RomChecker.isLockScreenModelRom()) {
            return true;
        }
        return false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 是否是限制应用的设备
     */
    public static boolean isRestrictedDevice() {
        // On a launch-model ROM, every model is restricted except the single one matched here; a
        // null model counts as restricted.
        if (RomChecker.isLaunchModelRom()) {
            String SIM_VERSION = Build.MODEL;
            if (SIM_VERSION == null) return true;
            // The hash is checked before equals, so only an exact model match is exempt.
            return !(SIM_VERSION.hashCode() == 1209989496 && SIM_VERSION.equals(StringDecoder.decode("")));
        } else if (RomChecker.isRestrictedRom()) {
            return true;
        }
        return false;
    }

    /**
     * check所有权限状态
     */
    public static Map<Integer, Boolean> checkPermissionStates(Context context) {
        // Builds a map from id to granted for every permission in allPermissions. Before rules are
        // applied the list is empty, so the map is empty.
        Map<Integer, Boolean> requestResultMap = new HashMap<>();
        for(AutoPermission permission : allPermissions) {
            requestResultMap.put(permission.getId(), AccessibilityPermissionChecker.getPermissionState(context, permission.getId(), 2) == AccessibilityPermissionChecker.STATE_GRANTED);
        }
        return requestResultMap;
    }

    public static ArrayList<AutoPermission> getAllPermissions() {
        return allPermissions;
    }

    /**
     * With an empty map the loop never runs and the result is true, so this reports granted even
     * before any permissions are loaded.
     */
    public static boolean areAllPermissionsGranted() {
        Map<Integer, Boolean> permsMap = checkPermissionStates(PermissionManager.getInstance().getContext());
        Iterator<Map.Entry<Integer, Boolean>> it = permsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> entry = it.next();
            if (entry.getValue() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds new AutoPermission objects on each call, in a fixed order. Ids 1, 31 and 2 are always
     * included; 32, 100 and 3 depend on device checks. For example, on a device that passes none
     * of the ROM checks, lock screen and background jump are unsupported but launch is added,
     * giving ids 1, 31, 3, 2.
     */
    public static ArrayList<AutoPermission> createDefaultPermissions() {
        ArrayList<AutoPermission> list = new ArrayList<>();
        AutoPermission floatPermission = new AutoPermission(1);
        floatPermission.setDescription(StringDecoder.decode(""));
        floatPermission.setIcon(R.mipmap.ic_permission_list_float);
        list.add(floatPermission);
        AutoPermission audioPermission = new AutoPermission(31);
        audioPermission.setDescription(StringDecoder.decode(""));
        audioPermission.setIcon(R.mipmap.ic_permission_list_audio);
        list.add(audioPermission);
        if (isLockScreenSupported()) {
            AutoPermission lockscreenPermission = new AutoPermission(32);
            lockscreenPermission.setDescription(StringDecoder.decode(""));
            lockscreenPermission.setIcon(R.mipmap.ic_lockscreen);
            list.add(lockscreenPermission);
        }

        if (isBackgroundJumpSupported()) {
            AutoPermission backgroundRunPermission = new AutoPermission(100);
            backgroundRunPermission.setDescription(StringDecoder.decode(""));
            backgroundRunPermission.setIcon(R.mipmap.ic_permission_list_background_jump);
            list.add(backgroundRunPermission);
        }

        // Launch permission 3 is left out only on a launch-model ROM whose model is the exempt
        // one; every other device gets it.
        if ((RomChecker.isLaunchModelRom() && isRestrictedDevice()) || !RomChecker.isLaunchModelRom()) {
            AutoPermission launchPermission = new AutoPermission(3);
            launchPermission.setDescription(StringDecoder.decode(""));
            launchPermission.setIcon(R.mipmap.ic_permission_list_launch);
            list.add(launchPermission);
        }
        // Notification permission 2 is always added and always last.
        AutoPermission notiPermission = new AutoPermission(2);
        notiPermission.setDescription(StringDecoder.decode(""));
        notiPermission.setIcon(R.mipmap.ic_permission_list_notification);
        list.add(notiPermission);

        return list;
    }

    /**
     * 解析权限规则
     *
     * @param results map: 规则对应的权限id列表
     */
    @SuppressWarnings("unchecked")
    static void applyPermissionRules(Context context, Result results) {
        // The loaded result is cast without a check to rule keys mapped to id lists. A missing
        // result becomes an empty map, which selects the default path below.
        Map<String, List<Integer>> arrayMap = (Map<String, List<Integer>>) results.getOrDefault(new HashMap<>());
        if (!arrayMap.isEmpty()) {
            // Both lists are cleared in place here, so references already held by callers see the
            // new contents.
            selectedPermissions.clear();
            allPermissions.clear();
            StringBuilder builder = new StringBuilder();
            Map<Integer, AutoPermission> permissionsMap = PermissionManager.getInstance().getPermissionMap();
            // In selective mode, selectedPermissions comes from its own rule key. Otherwise it
            // mirrors allPermissions in the loop below.
            if (PermissionManager.getInstance().isSelectiveMode()) {
                for (Integer id : arrayMap.get(StringDecoder.decode(""))) {
                    // Ids that PermissionManager does not know are skipped. Duplicate ids are
                    // added once per occurrence.
                    if (permissionsMap.containsKey(id)) {
                        AutoPermission permission = permissionsMap.get(id);
                        builder.append(permission.getName()).append(" ");
                        selectedPermissions.add(permission);
                    }
                }
                StringDecoder.decode("");
                builder.toString();
            }
            builder = new StringBuilder();
            for (Integer id : arrayMap.get(StringDecoder.decode(""))) {
                if (permissionsMap.containsKey(id)) {
                    AutoPermission permission = permissionsMap.get(id);
                    allPermissions.add(permission);
                    // In non-selective mode, every permission added to allPermissions is also
                    // added to selectedPermissions, so the two lists end up equal.
                    if (!PermissionManager.getInstance().isSelectiveMode()) {
                        selectedPermissions.add(permission);
                    }
                    builder.append(permission.getName()).append(" ");
                }
            }
            StringDecoder.decode("");
            builder.toString();
        }else {
            // No rules were loaded, so the lists are rebuilt from device checks. The selective
            // list takes existing objects from PermissionManager's map in the order 1, 31, 32,
            // 100, 3, 2.
            if (PermissionManager.getInstance().isSelectiveMode()) {
                ArrayList<AutoPermission> list = new ArrayList<>();
                Map<Integer, AutoPermission> permissionsMap = PermissionManager.getInstance().getPermissionMap();
                if (permissionsMap.containsKey(1)) {
                    list.add(permissionsMap.get(1));
                }

                if (permissionsMap.containsKey(31)) {
                    list.add(permissionsMap.get(31));
                }

                if (isLockScreenSupported()){
                    if (permissionsMap.containsKey(32)) {
                        list.add(permissionsMap.get(32));
                    }
                }

                if (isBackgroundJumpSupported()) {
                    if (permissionsMap.containsKey(100)) {
                        list.add(permissionsMap.get(100));
                    }
                }

                // Unlike createDefaultPermissions, this path adds id 3 only when
                // isRestrictedDevice is true.
                if (isRestrictedDevice()) {
                    if (permissionsMap.containsKey(3)) {
                        list.add(permissionsMap.get(3));
                    }
                }

                // Here notification permission 2 is added only on a restricted ROM, whereas the
                // default list always contains it.
                if (RomChecker.isRestrictedRom()) {
                    if (permissionsMap.containsKey(2)) {
                        list.add(permissionsMap.get(2));
                    }
                }
                // The field is reassigned rather than cleared, so lists returned earlier by
                // getSelectedPermissions no longer reflect the selection.
                selectedPermissions = list;
            }else {
                selectedPermissions = createDefaultPermissions();
            }
            // On this path allPermissions is always the freshly built default list, even in
            // selective mode.
            allPermissions = createDefaultPermissions();
        }
        // PermissionManager receives the full list after both lists are set, on either path.
        PermissionManager.getInstance().updatePermissions(context, PermissionHelper.getAllPermissions());
        initialized = true;
    }

    /**
     * 启动Activity显示权限设置列表,设置结果通过{@link Activity#onActivityResult(int, int, Intent)}返回
     */
    static void launchPermissionListActivity(Activity activity, int position, int requestCode) {
        // Passes only the position and recheck enabled, with no permission list.
        Intent it = new Intent(activity, PermissionListActivity.class);
        it.putExtra(EXTRA_POSITION, position);
        it.putExtra(PermissionConstants.EXTRA_RECHECK_ENABLE, true);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 启动Activity显示权限设置列表,设置结果通过{@link Activity#onActivityResult(int, int, Intent)}返回
     *
     * @param isRecheckEnable 重新检查开关
     */
    static void startPermissionListActivity(Activity activity, boolean isRecheckEnable, int requestCode) {
        Intent it = new Intent(activity, PermissionListActivity.class);
        // Sends the current selectedPermissions, so the result depends on whether
        // applyPermissionRules has already run.
        it.putParcelableArrayListExtra(EXTRA_PERMISSION_LIST, selectedPermissions);
        it.putExtra(PermissionConstants.EXTRA_RECHECK_ENABLE, isRecheckEnable);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 启动PermissionListActivity显示权限设置列表,设置结果通过{@link Fragment#onActivityResult(int, int, Intent)}返回
     *
     * @param isRecheckEnable 重新检查开关
     */
    static void startPermissionListFragment(Fragment fragment, boolean isRecheckEnable, int requestCode) {
        // The fragment must be attached, because its activity is used as the Intent's context. The
        // result goes to the fragment.
        Intent it = new Intent(fragment.getActivity(), PermissionListActivity.class);
        it.putParcelableArrayListExtra(EXTRA_PERMISSION_LIST, selectedPermissions);
        it.putExtra(PermissionConstants.EXTRA_RECHECK_ENABLE, isRecheckEnable);
        fragment.startActivityForResult(it, requestCode);
    }


    /**
     * 启动Activity显示权限设置列表,设置结果通过{@link Fragment#onActivityResult(int, int, Intent)}返回
     */
    static void launchPermissionListFragment(Fragment fragment, int position, int requestCode) {
        Intent it = new Intent(fragment.getActivity(), PermissionListActivity.class);
        it.putExtra(EXTRA_POSITION, position);
        it.putExtra(PermissionConstants.EXTRA_RECHECK_ENABLE, true);
        fragment.startActivityForResult(it, requestCode);
    }

    /**
     * 启动Activity显示权限设置列表,设置结果通过{@link Activity#onActivityResult(int, int, Intent)}返回
     *
     * @param isRecheckEnable 重新检查开关
     */
    static void startPermissionListWithFlag(Activity activity, int requestCode, boolean isRecheckEnable) {
        Intent it = new Intent(activity, PermissionListActivity.class);
        // Unlike the start variants, this one sends allPermissions rather than the selection.
        it.putParcelableArrayListExtra(EXTRA_PERMISSION_LIST, allPermissions);
        it.putExtra(PermissionConstants.EXTRA_RECHECK_ENABLE, isRecheckEnable);
        // Adds one more boolean extra set to true, which only the WithFlag variants send.
        it.putExtra(StringDecoder.decode(""), true);
        activity.startActivityForResult(it, requestCode);
    }


    /**
     * 启动PermissionListActivity显示权限设置列表,设置结果通过{@link Fragment#onActivityResult(int, int, Intent)}返回
     *
     * @param isRecheckEnable 重新检查开关
     */
    static void startPermissionListFragmentWithFlag(Fragment fragment, int requestCode, boolean isRecheckEnable) {
        Intent it = new Intent(fragment.getActivity(), PermissionListActivity.class);
        it.putParcelableArrayListExtra(EXTRA_PERMISSION_LIST, allPermissions);
        it.putExtra(PermissionConstants.EXTRA_RECHECK_ENABLE, isRecheckEnable);
        it.putExtra(StringDecoder.decode(""), true);
        fragment.startActivityForResult(it, requestCode);
    }

}
