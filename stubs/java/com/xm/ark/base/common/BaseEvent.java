// Stand-in for the ad SDK's EventBus event base (the SDK is not rebuilt): a kind and a payload.
package com.xm.ark.base.common;

public class BaseEvent<T> {

    private int what;
    private T data;

    public BaseEvent() {
    }

    public BaseEvent(int what, T data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public T getData() {
        return data;
    }
}
