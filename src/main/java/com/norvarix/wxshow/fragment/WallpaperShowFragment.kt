/*
 * Hosts one ThemeListFragment in a plain container. newInstance stores the list's settings as
 * arguments, and onViewCreated builds the list from them unless the child fragment manager has
 * already restored one. The container's view id is saved in the instance state and read back on
 * re-creation, so a restored list finds a view with the id it was added to.
 */
package com.norvarix.wxshow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.quavafen.callmodule.ui.fragment.ThemeListFragment

/**
 * A main tab of wallpapers: the theme list of one server category, marked as coming from the
 * wallpaper tab (static or live wallpapers).
 */
class WallpaperShowFragment : Fragment() {

    companion object {
        private const val KEY_FROM = "from"
        private const val KEY_PAGE_CONTENT = "pageContent"
        private const val KEY_CATEGORY_ID = "categoryId"
        private const val KEY_CATEGORY_NAME = "categoryName"
        private const val KEY_PAGE_CATEGORY_ID = "pageCategoryId"
        private const val KEY_WALLPAPER_STATIC = "isWallpaperStatic"
        private const val KEY_CONTAINER_ID = "containerId"

        fun newInstance(
            from: String,
            pageContent: Int,
            categoryId: Int,
            categoryName: String,
            pageCategoryId: Int,
            isWallpaperStatic: Boolean
        ): WallpaperShowFragment = WallpaperShowFragment().apply {
            // Arguments survive the system re-creating the fragment; plain fields would not.
            arguments = bundleOf(
                KEY_FROM to from,
                KEY_PAGE_CONTENT to pageContent,
                KEY_CATEGORY_ID to categoryId,
                KEY_CATEGORY_NAME to categoryName,
                KEY_PAGE_CATEGORY_ID to pageCategoryId,
                KEY_WALLPAPER_STATIC to isWallpaperStatic
            )
        }
    }

    private var containerId = View.NO_ID

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The id must stay the same when the list fragment is restored into it
        containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID) ?: View.generateViewId()
        return FrameLayout(requireContext()).apply { id = containerId }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After re-creation the child fragment manager has already put the old list back into this
        // container, and adding another would stack a second list over it.
        if (childFragmentManager.findFragmentById(containerId) != null) {
            return
        }
        // Missing strings read as empty, and missing numbers and flags read as 0 or false.
        val args = requireArguments()
        val listFragment = ThemeListFragment.createFragment(
            from = args.getString(KEY_FROM, ""),
            pageContent = args.getInt(KEY_PAGE_CONTENT),
            categoryId = args.getInt(KEY_CATEGORY_ID),
            categoryName = args.getString(KEY_CATEGORY_NAME, ""),
            pageCategoryId = args.getInt(KEY_PAGE_CATEGORY_ID),
            isWallpaperStatic = args.getBoolean(KEY_WALLPAPER_STATIC),
            dataSourceFromWallpaper = true,
            dataSourceFromTab = true
        )
        // commit runs the transaction later on the main thread, not at once.
        childFragmentManager.beginTransaction().add(containerId, listFragment).commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }
}
