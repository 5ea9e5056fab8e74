/*
 * Lets the user pick device contacts, then either applies a theme to them through
 * ContactSelectViewModel or returns them to the calling screen, depending on whether the launch
 * bundle carried ThemeData. initView wires the view-model observers, reads the bundle, builds the
 * list and button handlers, then loads contacts on an IO coroutine and fills the adapter,
 * decoration and index bar on the main thread. Row taps keep mSelectedList in step with each
 * item's select flag.
 */
package com.quavafen.callmodule.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ActivityContactSelectBinding
import com.quavafen.callmodule.simple.base.SimpleActivity
import com.quavafen.callmodule.ui.adapter.ContactAdapter
import com.quavafen.callmodule.ui.decoration.ContactItemDecoration
import com.quavafen.callmodule.ui.dialog.LoadingDialog
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callmodule.vm.ContactSelectViewModel
import com.quavafen.callshow.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdUtils

class ContactSelectActivity : SimpleActivity<ActivityContactSelectBinding>(R.layout.activity_contact_select) {

    /**
     * Null unless the launch bundle holds ThemeData; null sends the chosen contacts back as an
     * activity result instead of applying a theme.
     */
    private var mThemeData: ThemeData? = null
    private var mRing = false

    private val viewModel by lazy { getActivityScopeViewModel(ContactSelectViewModel::class.java) }
    /**
     * Kept as an ArrayList because it is passed directly to putParcelableArrayListExtra.
     */
    private var mSelectedList = ArrayList<ContactInfo>()
    private lateinit var mContactAdapter: ContactAdapter
    private lateinit var contactList: List<ContactInfo>
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this, "", false) }

    override fun initView(savedInstanceState: Bundle?) {
        AdUtils.setup(this, true)
        // Fires after startSetTheme finishes; the flag picks which toast to show, and the screen
        // closes either way.
        viewModel.themeResult().observe(this) { bool ->
            loadingDialog.dismiss()
            finish()
            if (bool) {
                ToastUtils.showLong(StringDecoder.decode(""))
            } else {
                ToastUtils.showLong(StringDecoder.decode(""))
            }
        }

        // Replaces the shown rows with a copy of the current selection, so the list then shows
        // only the chosen contacts.
        viewModel.selectedChanged().observe(this) { bool ->
            mContactAdapter.setNewData(mSelectedList.toMutableList<Any>())
        }

        handleIntent()
        initData()

        // Runs after initData so the lateinit adapter already exists when getData touches it.
        launch(Dispatchers.IO) {
            getData()
        }
    }

    /**
     * Contacts are read off the main thread; all view updates then run on Main, and the decoration
     * and index bar get the same list as the adapter.
     */
    private suspend fun getData() {
        contactList = SystemUtil.getContactInfoList(this)
        withContext(Dispatchers.Main) {
            mContactAdapter.setNewData(contactList.toMutableList<Any>())
            binding.recyclerView.addItemDecoration(ContactItemDecoration(this@ContactSelectActivity, contactList))
            binding.indexBar.setDataSource(contactList)
            binding.indexBar.setLayoutManager(binding.recyclerView.layoutManager as LinearLayoutManager)
            binding.indexBar.setToastView(binding.tvIndexToast)
        }
    }

    /**
     * @desc 处理从上一个页面传来的数据
     */
    private fun handleIntent() {
        intent?.getBundleExtra(StringDecoder.decode(""))?.let {
            // Only assigns when present, so a bundle without theme data leaves mThemeData null; a
            // missing ring flag reads as false.
            if (it.getParcelable<ThemeData>(StringDecoder.decode("")) != null) {
                mThemeData = it.getParcelable<ThemeData>(StringDecoder.decode(""))!!
            }
            mRing = it.getBoolean(StringDecoder.decode(""))
        }
    }

    private fun initData() {
        initActionBar()
        mContactAdapter = ContactAdapter.newInstance(emptyList(), ContactAdapter.Type.SELECT, this)
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.apply {
            setLayoutManager(layoutManager)
            adapter = mContactAdapter
        }
        mContactAdapter.apply {
            // A set select flag adds the contact, an unset one removes it if present; the button
            // then shows its bare label when nothing is chosen, else the label followed by the
            // count, e.g. the label plus 3 for three contacts.
            mOnItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bean = mContactAdapter.getItem(position) as ContactInfo
                if (bean.select) {
                    mSelectedList.add(bean)
                } else if (mSelectedList.contains(bean)) {
                    mSelectedList.remove(bean)
                }
                if (mSelectedList.isEmpty()) {
                    binding.contactSetBtn.text = StringDecoder.decode("")
                } else {
                    binding.contactSetBtn.text = StringDecoder.decode("") + mSelectedList.size
                }
            }
        }

        binding.contactSetBtn.apply {
            setOnClickListener {
                // Taps with nothing selected are ignored.
                if (mSelectedList.isNotEmpty()) {
                    setContactTheme()
                }
            }
        }
    }

    private fun initActionBar() {
        binding.apply {
            tvTitle.text = StringDecoder.decode("")
            ivBack.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    finish()
                }
            }
            ivSearch.visibility = View.GONE
        }
    }

    /**
     * @desc 给指定联系人设置铃声
     */
    private fun setContactTheme() {
        // On the theme path the dialog stays up until themeResult arrives; on the result path
        // finish follows right away and onDestroy dismisses it.
        loadingDialog.show()
        if (mThemeData != null) {
            viewModel.themeData = mThemeData!!
            viewModel.setSelectedContacts(mSelectedList)
            viewModel.setRing(mRing)
            viewModel.startSetTheme()
        } else {

            // Returns the ring flag and the chosen contacts to the caller.
            val intent = Intent().apply {
                putExtra(StringDecoder.decode(""), mRing)
                putParcelableArrayListExtra(StringDecoder.decode(""), mSelectedList)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onDestroy() {
        // Dismissed before super so the dialog's window is not left attached to a destroyed
        // activity.
        loadingDialog.dismiss()
        super.onDestroy()
    }

    companion object {
        const val REQUEST_CODE_CONTACT = 64
    }
}
