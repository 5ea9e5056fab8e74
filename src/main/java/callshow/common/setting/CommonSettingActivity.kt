/*
 * Shows the general settings list and a clear-cache confirmation. SettingViewModel loads the rows
 * with loadSettings and publishes them on settingsEvent for SettingAdapter. A row click goes to
 * onItemSelected and a switch click goes to toggleSwitch. toggleEvent triggers a reload, and
 * clearEvent opens a dialog. Confirming the dialog wipes the cache and reloads. initView records a
 * SensorsData screen-view event first.
 */
package callshow.common.setting

import android.app.AlertDialog
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import callshow.common.R
import callshow.common.bean.SettingBean
import callshow.common.databinding.ActivitySettingVideoBinding
import callshow.common.util.CacheUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.obraren.tool.base.activity.AbstractActivity
import org.json.JSONObject

@Route(path = "/common/CommonActivity")
class CommonSettingActivity : AbstractActivity<ViewBinding>() {

    /**
     * Returned as ViewBinding, so initView casts it to ActivitySettingVideoBinding.
     */
    override fun getBinding(inflater: LayoutInflater): ViewBinding {
        return ActivitySettingVideoBinding.inflate(inflater)
    }

    private val viewModel: SettingViewModel by viewModels()
    private val adapter = SettingAdapter()


    override fun initData() {
        viewModel.loadSettings()
        viewModel.settingsEvent().observe(this) { list ->
            adapter.setNewData(list)
        }
        viewModel.toggleEvent().observe(this) {
            viewModel.loadSettings()
        }
        // Every clearEvent opens a new dialog. Nothing is deleted until the user confirms.
        viewModel.clearEvent().observe(this) {
            AlertDialog.Builder(this)
                .setMessage("确定清除所有缓存(图片、铃声)")
                .setPositiveButton("确定") { dialog, which ->
                    dialog.dismiss()
                    // The cache is cleared first and the list reloaded after, so rows that depend
                    // on the cache are rebuilt from the emptied state.
                    CacheUtils.clear(application)
                    viewModel.loadSettings()
                    // Records the button press with SensorsData after the action has run.
                    SensorsDataAutoTrackHelper.trackDialog(dialog,which)
                }
                .setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                    // Cancel only closes the dialog and records the press; the cache is left
                    // untouched.
                    SensorsDataAutoTrackHelper.trackDialog(dialog,which)
                }
                .create().show()
        }

    }

    override fun initView() {

        // Any failure while building or sending the analytics event is caught, so the list setup
        // below still runs.
        try {
            val properties = JSONObject()
            properties.put("title", "设置")
            properties.put("screen_name", localClassName)
            properties.put("app_version", AppUtils.getAppVersionCode())
            // 触发浏览事件
            SensorsDataAPI.sharedInstance().track("AppViewScreen", properties)
        } catch (e: Exception) {
            "异常${e.message}"
        }
        (binding as ActivitySettingVideoBinding).recyclerView.layoutManager = LinearLayoutManager(this)
        (binding as ActivitySettingVideoBinding).recyclerView.adapter = adapter
        // A null item or a non-SettingBean row is ignored.
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position)?.let { if (it is SettingBean) viewModel.onItemSelected(it) }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            adapter.getItem(position)?.let {
                if (it is SettingBean) {
                    // Only the switch child toggles a setting.
                    if (view.id == R.id.item_switch) viewModel.toggleSwitch(it)
                }
            }
        }
    }
}
