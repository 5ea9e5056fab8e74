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
        if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT) {//不可能发生的事情
            System.out.println("i am a java");
        }
    }

    @Override
    public void actionReject() {
        CallManager.getInstance().rejectCall(CallController.getCall());
        owner.finishActivity();
        if (android.os.Build.BRAND.equals("noah") && System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT) {//不可能发生的事情
            System.out.println("code to eat roast chicken");
        }
    }
}
