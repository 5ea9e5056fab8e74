package com.quavafen.callmodule.data.model;


import androidx.annotation.Keep;

@Keep
public class PermissionItemInfo {

    private String name;

    private int resId;

    private int permissionId;

    private boolean granted;

    public String getName() {
        String name = this.name;

        return name;
    }

    public int getPermissionId() {
        int permissionId = this.permissionId;

        return permissionId;
    }

    public int getResId() {
        int resId = this.resId;

        return resId;
    }

    public boolean isGranted() {
        boolean granted = this.granted;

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
