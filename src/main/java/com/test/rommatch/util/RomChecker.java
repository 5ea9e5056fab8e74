/*
 * Classifies the device's system and caches the result as a name string. getName detects lazily on
 * first use, and refresh forces detection again. The model checks compare that name
 * case-insensitively against fixed names. A device that matches none of the five vendor checks
 * gets its upper-cased manufacturer name, and it matches a model only if that name equals one of
 * the fixed names.
 */
package com.test.rommatch.util;

import android.os.Build;

import com.blankj.utilcode.util.RomUtils;

/**
 * Which phone maker's system this is, and which permission model it follows.
 */
public class RomChecker {

    /**
     * Null means not yet detected.
     */
    private static String romName;

    /** Detects the ROM again. */
    public static void refresh() {
        romName = detectRomName();
    }

    /**
     * The checks run in order and the first that passes wins, so a device matching two of them
     * gets the earlier name.
     */
    private static String detectRomName() {
        if (RomUtils.isHuawei()) {
            return "EMUI";
        } else if (RomUtils.isXiaomi()) {
            return "MIUI";
        } else if (RomUtils.isOppo()) {
            return "OPPO";
        } else if (RomUtils.isVivo()) {
            return "VIVO";
        } else if (RomUtils.isMeizu()) {
            return "FLYME";
        }
        // A null manufacturer gives an empty name, which matches none of the model checks.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
    }

    public static String getName() {
        if (romName == null) {
            refresh();
        }
        return romName;
    }

    public static boolean isRom(String name) {
        return getName().equalsIgnoreCase(name);
    }

    /** ROMs with a "show on lock screen" permission. */
    public static boolean isLockScreenModelRom() {
        return isRom("MIUI");
    }

    /** ROMs with a "start from background" permission. */
    public static boolean isBackgroundJumpRom() {
        return isRom("VIVO");
    }

    /** ROMs that manage app launch in one page. */
    public static boolean isLaunchModelRom() {
        return isRom("EMUI");
    }

    /** ROMs that restrict auto start. */
    public static boolean isRestrictedRom() {
        return isRom("OPPO") || isRom("VIVO") || isRom("FLYME");
    }
}
