/*
 * Shows the common settings list. SettingViewModel loads it with loadCommonSettings and hands the
 * rows to SettingAdapter through settingsEvent. Row clicks go to onItemSelected and switch taps go
 * to toggleSwitch. Each toggleEvent reloads the list so the switches match the stored values.
 * initView logs the screen and sends a SensorsData screen-view event before it wires up the list.
 */
package callshow.common.setting

import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import callshow.common.R
import callshow.common.bean.SettingBean
import callshow.common.databinding.ActivityCommonSettingVideoBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.obraren.tool.base.activity.AbstractActivity
import org.json.JSONObject
import unnamed.DebugLog

@Route(path = "/common/SettingActivity")
class SettingActivity : AbstractActivity<ViewBinding>() {

    /**
     * Exposed as ViewBinding, so it is cast to ActivityCommonSettingVideoBinding wherever the list
     * is needed.
     */
    override fun getBinding(inflater: LayoutInflater): ViewBinding {
        return ActivityCommonSettingVideoBinding.inflate(inflater)
    }


    private val viewModel: SettingViewModel by viewModels()
    private val adapter = SettingAdapter()

    override fun initData() {
        viewModel.loadCommonSettings()
        viewModel.settingsEvent().observe(this) { list ->
            adapter.setNewData(list)
        }
        // Reloads the list with loadCommonSettings after a toggle, so the rows are rebuilt with
        // the switch's new value.
        viewModel.toggleEvent().observe(this) {
            viewModel.loadCommonSettings()
        }
    }

    override fun initView() {
        DebugLog.logScreen( "设置页")
        // Analytics errors are caught so that setting up the list is never skipped.
        try {
            val properties = JSONObject()
            properties.put("title", "通用设置")
            properties.put("screen_name", localClassName)
            properties.put("app_version", AppUtils.getAppVersionCode())
            // 触发浏览事件
            SensorsDataAPI.sharedInstance().track("AppViewScreen", properties)
        } catch (e: Exception) {
            "异常${e.message}"
        }
        (binding as ActivityCommonSettingVideoBinding).recyclerView.layoutManager = LinearLayoutManager(this)
        (binding as ActivityCommonSettingVideoBinding).recyclerView.adapter = adapter
        // Positions without an item and rows that are not SettingBean are skipped.
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position)?.let { if (it is SettingBean) viewModel.onItemSelected(it) }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            adapter.getItem(position)?.let {
                if (it is SettingBean) {
                    // Child clicks on views other than item_switch are ignored.
                    if (view.id == R.id.item_switch) viewModel.toggleSwitch(it)
                }
            }
        }
    }
}
