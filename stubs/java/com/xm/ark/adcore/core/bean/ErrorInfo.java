// Stand-in for the ad SDK's error description (the SDK is not rebuilt).
package com.xm.ark.adcore.core.bean;

public class ErrorInfo {

    private String message;

    public String getMessage() {
        return message;
    }
}
