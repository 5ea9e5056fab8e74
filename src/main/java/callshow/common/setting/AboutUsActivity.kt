/*
 * Shows the about-us settings list. SettingViewModel fills it through loadAboutUs, publishes it on
 * settingsEvent, and SettingAdapter displays it. Row clicks go to onItemSelected and switch clicks
 * go to toggleSwitch. Each toggleEvent reloads the list so it shows the new state. initView also
 * records a screen-view event with SensorsData.
 */
package callshow.common.setting

import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import callshow.common.bean.SettingBean
import callshow.common.databinding.ActivityAboutUsBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.obraren.tool.base.activity.AbstractActivity
import org.json.JSONObject
import callshow.common.R

/**
 * 关于我们
 */
@Route(path = "/common/AboutUsActivity")
class AboutUsActivity : AbstractActivity<ViewBinding>() {

    /**
     * The binding is exposed as plain ViewBinding, so initView has to cast it to
     * ActivityAboutUsBinding to reach the list.
     */
    override fun getBinding(inflater: LayoutInflater): ViewBinding {
        return ActivityAboutUsBinding.inflate(inflater)
    }

    /**
     * Created lazily and tied to this activity.
     */
    private val viewModel: SettingViewModel by viewModels()
    private val adapter = SettingAdapter()

    override fun initData() {
        viewModel.loadAboutUs()
        viewModel.settingsEvent().observe(this) { list ->
            adapter.setNewData(list)
        }
        // Reloading after a toggle rebuilds the rows, so each switch shows the stored value.
        viewModel.toggleEvent().observe(this) {
            viewModel.loadAboutUs()
        }
    }

    override fun initView() {
        try {
            val properties = JSONObject()
            properties.put("title", "关于我们")
            properties.put("screen_name", localClassName)
            properties.put("app_version", AppUtils.getAppVersionCode())
            // 触发浏览事件
            SensorsDataAPI.sharedInstance().track("AppViewScreen", properties)
        } catch (e: Exception) {
            "异常${e.message}"
        }
        (binding as ActivityAboutUsBinding).recyclerView.layoutManager = LinearLayoutManager(this)
        (binding as ActivityAboutUsBinding).recyclerView.adapter = adapter
        // getItem can return null, and non-SettingBean rows are ignored.
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position)?.let { if (it is SettingBean) viewModel.onItemSelected(it) }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            adapter.getItem(position)?.let {
                if (it is SettingBean) {
                    // Only taps on the switch child toggle; other child clicks are dropped.
                    if (view.id == R.id.item_switch) viewModel.toggleSwitch(it)
                }
            }
        }
    }
}
