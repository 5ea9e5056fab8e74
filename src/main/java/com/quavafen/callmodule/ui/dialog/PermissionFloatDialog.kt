/*
 * An activity styled as a permission prompt that shows the app name and version. Tapping either
 * the open button or the switch view hides the tip panel and shows a bottom guide panel, and a tap
 * on that guide panel finishes the activity.
 */
package com.quavafen.callmodule.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.quavafen.callmodule.databinding.DialogFloatPermissionBinding
import com.quavafen.callshow.StringDecoder

class PermissionFloatDialog: AppCompatActivity() {

    lateinit var binding: DialogFloatPermissionBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=DialogFloatPermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.layoutPermissionTip.tvAppName.setText(AppUtils.getAppName());
        binding.layoutPermissionTip.tvAppVersion.setText(StringDecoder.decode("")+AppUtils.getAppVersionName());

        binding.layoutPermissionTip.btnOpen.setOnClickListener {
            showBottomGuideView()
        }

        binding.layoutPermissionTip.viewSwitch.setOnClickListener {
            showBottomGuideView()
        }
    }

    fun showBottomGuideView(){
        binding.layoutPermissionTip.clPermissionTip.setVisibility(View.GONE);
        binding.layoutBottomGuide.clBottomGuide.setVisibility(View.VISIBLE);
        // This listener is attached only when the guide panel is first shown; repeat calls just
        // replace it.
        binding.layoutBottomGuide.clBottomGuide.setOnClickListener {
            finish()
        }
    }


    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, PermissionFloatDialog::class.java)
            // The new-task flag is needed when the caller's Context is not an Activity, for
            // example an application or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
