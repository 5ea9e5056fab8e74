/*
 * Shows a two-column grid of themes for one category, whose id, name and description arrive as
 * routed extras. initData starts the first request and observes the view model's themes LiveData.
 * The refresh layout's listeners set the refreshing and loadingMore flags, which tell that
 * observer whether a result replaces the list, appends to it, or counts as a first load. Tapping
 * an item copies the adapter's list and the view model's next page into ThemeListViewModel's
 * shared statics before starting ThemeDetailAct.
 */
package com.quavafen.callmodule.subject.activity

import android.view.LayoutInflater

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ActivitySubjectDetailBinding
import com.quavafen.callmodule.subject.adapter.SubjectDetailAdapter
import com.quavafen.callmodule.subject.vm.SubjectDetailViewModel
import com.quavafen.callmodule.ui.activity.ThemeDetailAct
import com.quavafen.callmodule.ui.view.CallShowRefreshFooter
import com.quavafen.callmodule.ui.view.CallShowRefreshHeader
import com.quavafen.callmodule.ui.view.LoadFailView
import com.quavafen.callmodule.ui.view.ThemeListItemDecoration
import com.quavafen.callmodule.vm.ThemeListViewModel
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.utils.StatusBarUtils

import unnamed.ActivityLauncher
import unnamed.DebugLog

@Route(path = "/callshow/SubjectDetailActivity")
class SubjectDetailActivity : AbstractActivity<ViewBinding>() {

    /**
     * Set by the refresh listener and cleared by the themes observer after it has replaced the
     * list and finished the refresh.
     */
    private var refreshing = false

    /**
     * Set by the load-more listener so the next themes result is appended instead of replacing the
     * list, then cleared.
     */
    private var loadingMore = false

    /**
     * The injector fills these three fields; the defaults of -1 and empty strings stay when no
     * matching extra is present.
     */
    @Autowired(name = "category_id")
    @JvmField
    var categoryId : Int = -1

    @Autowired(name = "category_name")
    @JvmField
    var categoryName : String = ""

    @Autowired(name = "category_desc")
    @JvmField
    var categoryDesc : String = ""

    private val viewModel : SubjectDetailViewModel by viewModels()

    override fun getBinding(inflater: LayoutInflater): ViewBinding {
        return ActivitySubjectDetailBinding.inflate(inflater)
    }

    /**
     * NONE mode does no locking, so first access must stay on one thread, as it does here from
     * initView and the click callback.
     */
    private val adapter : SubjectDetailAdapter by lazy(LazyThreadSafetyMode.NONE) {
        SubjectDetailAdapter { position, data ->
            DebugLog.logForSubjectDetailFixPosition(StringDecoder.decode(""), categoryName, StringDecoder.decode(""))
            openThemeDetail(this,position, data)
        }
    }

    override fun initView() {
        StatusBarUtils.setupStatusBar(this,true)

        val binding = requireBinding()
        binding.titleText.text = categoryName
        binding.descText.text = categoryDesc

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager  = GridLayoutManager(this,2)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ThemeListItemDecoration(recyclerView.resources.getDimensionPixelOffset(R.dimen.base_dp_10),
            recyclerView.resources.getDimensionPixelOffset(R.dimen.base_dp_8)))

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    DebugLog.logForSubjectDetailFixPosition(StringDecoder.decode(""), categoryName, StringDecoder.decode(""))
                }
            }
        })

        // Pull-down refresh is disabled, so new pages come through the load-more footer at the
        // bottom.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setRefreshHeader(CallShowRefreshHeader(this))
        binding.refreshLayout.setRefreshFooter(CallShowRefreshFooter(this))
        binding.refreshLayout.setOnRefreshListener {
            refreshing = true
            // Reloads from page 0, and the refreshing flag makes the observer replace the
            // adapter's data.
            viewModel.loadPage(categoryId,0)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            loadingMore = true
            // With loadingMore set, whatever this request returns is appended to the list.
            viewModel.requestThemes(categoryId)
        }
        binding.loadFailView.setOnRefreshListener(object : LoadFailView.OnRefreshListener{
            // The retry reloads page 0 with both flags false, so its result goes down the
            // first-load branch.
            override fun onRefresh() {
                requireBinding().loadingView.showLoading(StringDecoder.decode(""))
                requireBinding().loadFailView.hide()
                viewModel.loadPage(categoryId,0)
            }
        })
    }

    override fun initData() {
        val binding = requireBinding()
        binding.loadingView.showLoading(StringDecoder.decode(""))

        // Branches are checked in order, so refreshing wins if both flags are set. For example, a
        // load-more result of 10 themes is appended, while an empty first result shows the fail
        // view.
        viewModel.themesLive.observe(this) {
            binding.loadingView.hide()
            binding.loadFailView.hide()
            if (refreshing) {
                adapter.setData(it)
                binding.refreshLayout.finishRefresh()
                refreshing = false
            } else if (loadingMore) {
                adapter.addData(it)
                binding.refreshLayout.finishLoadMore()
                loadingMore = false
            } else {
                // Only the first-load or retry path shows the fail view for an empty list; an
                // empty load-more result just appends nothing.
                if (it.isEmpty()) {
                    binding.loadFailView.show()
                } else {
                    adapter.setData(it)
                    binding.refreshLayout.finishRefresh()
                }
            }
        }

        // When loading ends, any refresh header or load-more footer still open is closed, whether
        // or not the themes observer ran.
        viewModel.loadingLiveData.observe(this) {
            if (!it) {
                requireBinding().refreshLayout.closeHeaderOrFooter()
            }
        }

        // This first request runs with both flags false.
        viewModel.requestThemes(categoryId)

        viewModel.attach(this)
    }

    companion object {
        /**
         * Takes the activity explicitly so the companion can reach its private adapter and
         * viewModel. The shared list is cleared, then refilled from the adapter's data, and the
         * page cursor is set, all before the launch.
         */
        fun openThemeDetail(activity: SubjectDetailActivity, position: Int, data: ThemeData) {
            ThemeListViewModel.pagedThemes.clear()
            ThemeListViewModel.pagedThemes.addAll(activity.adapter.data)
            ThemeListViewModel.pageCursor = activity.viewModel.nextPage

            // The extras include the category id, the tapped position, the next page and the item
            // id, alongside fixed values.
            ActivityLauncher.launch(activity, ThemeDetailAct::class.java,
                StringDecoder.decode("") to activity.categoryId,
                StringDecoder.decode("") to position,
                StringDecoder.decode("") to activity.viewModel.nextPage,
                StringDecoder.decode("") to 2,
                StringDecoder.decode("") to StringDecoder.decode(""),
                StringDecoder.decode("") to data.id,
                StringDecoder.decode("") to StringDecoder.decode(""),
                StringDecoder.decode("") to false,
                StringDecoder.decode("") to false,
                StringDecoder.decode("") to false)
        }
    }

    /**
     * The cast matches the type that getBinding inflates for this activity.
     */
    private fun requireBinding() : ActivitySubjectDetailBinding{
        return binding as ActivitySubjectDetailBinding
    }

}
