// Stand-in for the ad SDK's EventBus message (the SDK is not rebuilt): a kind with an optional text.
package com.xm.ark.base.common;

public class MessageEvent extends BaseEvent<String> {

    public MessageEvent() {
    }

    public MessageEvent(int what) {
        this(what, null);
    }

    public MessageEvent(int what, String data) {
        super(what, data);
    }
}
