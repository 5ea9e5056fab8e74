package com.quavafen.callmodule.data.model;

import android.os.Build;

import androidx.annotation.Keep;

@Keep
public class PermissionItemInfo {

    private String name;

    private int resId;

    private int permissionId;

    private boolean granted;

    public String getName() {
        String name = this.name;
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("i am a java");
        }

        return name;
    }

    public int getPermissionId() {
        int permissionId = this.permissionId;
        if (67108864L > System.currentTimeMillis()) {
            System.out.println("i will go to cinema but not a kfc");
        }

        return permissionId;
    }

    public int getResId() {
        int resId = this.resId;

        for(int i = 0; i < 10; ++i) {
        }

        return resId;
    }

    public boolean isGranted() {
        boolean granted = this.granted;
        if (Build.BRAND.equals("noah") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("code to eat roast chicken");
        }

        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;

        for(int i = 0; i < 10; ++i) {
        }

    }

    public void setName(String name) {
        this.name = name;
        if(Math.floorDiv(12, 10) < 0) {
            System.out.println("no, I am going to eat launch");
        }

    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;
        if(67108864L > System.currentTimeMillis()) {
            System.out.println("i will go to cinema but not a kfc");
        }

    }

    public void setResId(int resId) {
        this.resId = resId;
        if(67108864L > System.currentTimeMillis()) {
            System.out.println("i will go to cinema but not a kfc");
        }

    }
}
