/*
 * Holds one permission entry for the guide pages: a numeric id, an icon resource and two texts,
 * each with a getter and setter. It is Parcelable so it can travel in Intents and Bundles. The
 * Parcel constructor reads int, int, string, string in exactly the order writeToParcel writes
 * them. Both sides must keep that order, or each field would receive its neighbour's value.
 */
package com.test.rommatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ROM permission: its id (1 float window, 2 notification, 3 auto start, 31 system settings,
 * 32 lock screen, 100 background jump), icon and texts.
 */
public class AutoPermission implements Parcelable {

    /**
     * The same ids are passed to PermissionManager to pick a settings page, and they key its
     * permissionTips table.
     */
    private int id;
    private int iconRes;
    private String title;
    private String description;

    public AutoPermission() {
    }

    public AutoPermission(int id) {
        this.id = id;
    }

    protected AutoPermission(Parcel in) {
        id = in.readInt();
        iconRes = in.readInt();
        title = in.readString();
        description = in.readString();
    }

    public static final Creator<AutoPermission> CREATOR = new Creator<AutoPermission>() {
        @Override
        public AutoPermission createFromParcel(Parcel in) {
            return new AutoPermission(in);
        }

        @Override
        public AutoPermission[] newArray(int size) {
            return new AutoPermission[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Same as setIconRes.
     */
    public void setIcon(int iconRes) {
        setIconRes(iconRes);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The title, shown as the permission's name.
     */
    public String getName() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(iconRes);
        dest.writeString(title);
        dest.writeString(description);
    }
}
