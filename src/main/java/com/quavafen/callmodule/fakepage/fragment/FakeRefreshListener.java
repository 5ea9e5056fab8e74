/*
 * Pull-to-refresh handler that asks the fragment's view model for the first page of the fragment's
 * category again.
 */
package com.quavafen.callmodule.fakepage.fragment;

import androidx.annotation.NonNull;

import com.quavafen.callmodule.fakepage.vm.FakeCallShowListViewModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull to refresh of a fake category list: loads its first page again.
 * Java, to reach the fragment's protected view model and category from its package.
 */
public class FakeRefreshListener implements OnRefreshListener {

    private static final int PAGE_SIZE = 11;

    private final BaseFakeCategoryDetailFragment<?, ?> fragment;

    public FakeRefreshListener(BaseFakeCategoryDetailFragment<?, ?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Page 1 makes the view model mark the request as the first one. The fragment's filter
        // type picks the themes, and CATEGORY_TYPE goes in as the app id. The result arrives
        // through the view model's theme list LiveData, not here.
        fragment.getViewModel().loadThemeList(fragment.getCategoryId(), 1, fragment.getFilterType(),
                FakeCallShowListViewModel.CATEGORY_TYPE, PAGE_SIZE);
    }
}
