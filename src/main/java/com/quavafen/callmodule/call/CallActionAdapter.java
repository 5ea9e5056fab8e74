/*
 * Connects a CallView's accept and reject actions to CallManager. Each action applies to the call
 * returned by CallController.getCall() and then closes the owning controller's activity.
 */
package com.quavafen.callmodule.call;

class CallActionAdapter implements CallView.ActionListener {
    final CallController owner;

    CallActionAdapter(CallController callController) {
        super();
        this.owner = callController;
    }

    @Override
    public void actionAccept() {
        CallManager.getInstance().acceptCall(CallController.getCall());
        owner.finishActivity();
    }

    @Override
    public void actionReject() {
        CallManager.getInstance().rejectCall(CallController.getCall());
        owner.finishActivity();
    }
}
