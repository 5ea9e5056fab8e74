/*
 * Shows a permission guide screen as an activity: the base class inflates the view from
 * getBinding, then initView makes the confirm button run a GuideClickListener built with this
 * activity. It also fills the message with HTML text that colors the app entry to look for.
 */
package com.norvarix.wxshow.activity;

import android.text.Html;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.norvarix.wxshow.databinding.ActivityPermissionGuideDialogBinding;
import com.obraren.tool.base.activity.AbstractActivity;

public class PermissionGuideDialog extends AbstractActivity {
    @Override
    protected ViewBinding getBinding(@NonNull LayoutInflater layoutInflater) {
        return ActivityPermissionGuideDialogBinding.inflate(layoutInflater);
    }

    @Override
    protected void initView() {
        ((ActivityPermissionGuideDialogBinding) binding).confirmButton.setOnClickListener(new GuideClickListener(this));
        ((ActivityPermissionGuideDialogBinding) binding).messageText.setText(Html.fromHtml("找到<font color=\"#6762FF\">[微信来电秀]</font>，并打开权限"));
        ((ActivityPermissionGuideDialogBinding) binding).messageText.setText(Html.fromHtml("找到<font color=\"#6762FF\">[微信来电秀]</font>，并打开权限", Html.FROM_HTML_MODE_LEGACY));
    }

    @Override
    protected void initData() {

    }
}
