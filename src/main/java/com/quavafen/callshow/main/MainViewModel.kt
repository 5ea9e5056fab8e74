/*
 * Fetches the main navigation tabs over HTTP and turns them into page fragments. loadTabs posts a
 * non-empty result, sorted by index, to tabsLive, and sets emptyLive for an empty list or an
 * error. A caller then passes the tabs to buildFragments, which maps each tab to one fragment by
 * type and url and publishes the list on fragmentsLive. IndexComparator supplies the index order
 * used by both steps.
 */
package com.quavafen.callshow.main

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import callshow.common.error.ErrorFragment
import callshow.common.function.shortcut.ShortcutParcel
import callshow.common.web.FakeFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.quavafen.callshow.StringDecoder
import com.quavafen.callshow.bean.MainTabBean
import com.norvarix.wxshow.fragment.CallShowTabFragment
import com.norvarix.wxshow.fragment.WallpaperShowFragment
import com.xm.ark.adcore.web.SceneWebFragment
import com.obraren.tool.base.live.Live
import com.obraren.tool.base.viewmodel.AbstractViewModel
import com.obraren.tool.network.NetworkClient
import com.obraren.tool.network.request.GetRequest
import com.obraren.tool.utils.AppInfo

/**
 * 主页：加载导航标签并构建对应页面
 */
class MainViewModel : AbstractViewModel() {

    private val tabLoadLock: TabLoadLock = TabLoadLock()
    // 导航信息
    val tabsLive = Live<List<MainTabBean>?>()
    // 是否为空
    val emptyLive = Live<Boolean?>()
    // 构建的 fragment
    val fragmentsLive = Live<List<Fragment>?>()

    /**
     * 加载导航标签
     */
    fun loadTabs() {
        // 加载应用所展示的页面
        val onTabs: (List<MainTabBean>?) -> Unit = {
            if (null != it) {
                // An empty list is reported the same way as a failure, and tabsLive keeps its
                // previous value; a null list changes neither live value.
                if (it.isEmpty()) {
                    emptyLive.value = true
                } else {
                    // Non-empty results are posted sorted by index, e.g. tabs with indices 3, 1, 2
                    // arrive as 1, 2, 3.
                    tabsLive.postValue(it.sortedWith(IndexComparator<MainTabBean>()).toMutableList())
                }
            }
        }
        val onError: (String) -> Unit = {
            // 有异常，表现为空错误
            emptyLive.value = true
        }
        val request = NetworkClient.requestBuilder(
            NetworkClient.getBaseUrl(AppInfo.serverEnvironment()) + StringDecoder.decode("")
        )
        (request as GetRequest).execute(TabLoadCallback(onTabs, onError))
    }

    /**
     * 构建页面
     */
    fun buildFragments(shortcutParcel: ShortcutParcel?, tabs: List<MainTabBean>) {
        // Ends with exactly one entry per tab in index order, because every iteration adds either
        // the built fragment or an ErrorFragment.
        val fragments = mutableListOf<Fragment>()
        tabs.sortedWith(IndexComparator<MainTabBean>())
            .forEach {
                var fragment: Fragment? = null
                // Types other than 1 and 2 leave the fragment null, so they end as an
                // ErrorFragment.
                when (it.type) {
                    1 -> {
                        // 网页
                        if (it.id == 31) {
                            fragment = SceneWebFragment()
                            fragment.url = it.url
                        }
                    }
                    2 -> {
                        // 原生页面，根据项目不同需要处理
                        fragment = when (it.url) {
                            StringDecoder.decode("") -> {
                                ARouter.getInstance().build(StringDecoder.decode(""))
                                    .navigation() as Fragment?
                            }
                            StringDecoder.decode("") -> {
                                val bundle = Bundle()
                                bundle.putBoolean("isFromWallpaper", false)

                                // This branch and the later CallShowTabFragment branch build the
                                // same fragment and differ only in the isFromWallpaper flag.
                                val callShowTabFragment = CallShowTabFragment()
                                callShowTabFragment.arguments = bundle

                                callShowTabFragment
                            }
                            StringDecoder.decode("") -> {
                                ARouter.getInstance().build(StringDecoder.decode(""))
                                    .navigation() as Fragment?
                            }
                            StringDecoder.decode("") -> {
                                ARouter.getInstance().build(StringDecoder.decode(""))
                                    .navigation() as Fragment?
                            }
                            StringDecoder.decode("") -> {
                                val bundle = Bundle()
                                bundle.putBoolean("isFromWallpaper", true)

                                val callShowTabFragment = CallShowTabFragment()
                                callShowTabFragment.arguments = bundle

                                callShowTabFragment
                            }
                            StringDecoder.decode("") -> {
                                WallpaperShowFragment.newInstance(
                                    StringDecoder.decode(""), 2
                                    , 56, StringDecoder.decode(""), 3, false
                                )
                            }
                            StringDecoder.decode("") -> {
                                WallpaperShowFragment.newInstance(
                                    StringDecoder.decode(""), 2
                                    , 56, StringDecoder.decode("")
                                    , 2, true
                                )
                            }
                            else -> {
                                // Urls with this prefix are resolved as route uris; a routing
                                // exception, or a result that is not a Fragment, gives null, which
                                // becomes an ErrorFragment below.
                                if (it.url?.startsWith(StringDecoder.decode("")) == true) {
                                    try {
                                        ARouter.getInstance().build(Uri.parse(it.url))
                                            .navigation() as? Fragment
                                    } catch (e: Exception) {
                                        null
                                    }
                                } else if (it.url?.startsWith(StringDecoder.decode("")) == true || it.url?.startsWith(
                                        StringDecoder.decode("")
                                    ) == true
                                ) {
                                    FakeFragment().apply {
                                        url = it.url
                                    }
                                } else {
                                    // A type-2 url that matches no constant or prefix gets an
                                    // error page directly.
                                    ErrorFragment()
                                }
                            }
                        }
                    }
                }
                // 为页面附加快捷方式参数，构建失败时显示错误页
                if (null != fragment) {
                    // Reuses any bundle the branch already attached, so flags such as
                    // isFromWallpaper survive, and creates one only when it is missing.
                    var arguments: Bundle? = fragment.arguments
                    if (null == arguments) {
                        arguments = Bundle()
                        fragment.arguments = arguments
                    }
                    // When the parcel or its id is null, the key is stored with an empty string.
                    arguments.putString(
                        StringDecoder.decode(""),
                        shortcutParcel?.shortcutId ?: ""
                    )
                    fragments.add(fragment)
                } else {
                    fragments.add(
                        ErrorFragment()
                    )
                }

            }

        // Set even when tabs is empty, which publishes an empty list.
        fragmentsLive.value = fragments
    }

    /**
     * Orders tabs by their index field through compareValues; both arguments are cast to
     * MainTabBean, so any other element type throws ClassCastException.
     */
    class IndexComparator<T : Any> : Comparator<Any> {
        override fun compare(a: Any, b: Any): Int {
            return compareValues(
                (a as MainTabBean).index,
                (b as MainTabBean).index
            )
        }
    }

}
