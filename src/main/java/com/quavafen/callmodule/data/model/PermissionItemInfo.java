/*
 * Plain holder for one permission entry: a name, a resource id, a permission id and whether it is
 * granted, each written through its own setter and read through its own getter, with the class
 * kept by the Keep annotation.
 */
package com.quavafen.callmodule.data.model;


import androidx.annotation.Keep;

@Keep
public class PermissionItemInfo {

    private String name;

    private int resId;

    private int permissionId;

    private boolean granted;

    public String getName() {
        return name;
    }

    public int getPermissionId() {
        return permissionId;
    }

    public int getResId() {
        return resId;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;

    }

    public void setName(String name) {
        this.name = name;

    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;

    }

    public void setResId(int resId) {
        this.resId = resId;

    }
}
