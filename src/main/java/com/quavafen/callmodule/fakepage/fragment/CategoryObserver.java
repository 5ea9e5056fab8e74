/*
 * Observer that hands each non-empty category list to the fragment's pager adapter.
 */
package com.quavafen.callmodule.fakepage.fragment;

import androidx.lifecycle.Observer;

import com.quavafen.callmodule.ringtone.bean.CategoryBean;

import java.util.List;

/**
 * Puts the loaded categories into the fragment's pager adapter.
 * Java, to reach the fragment's protected adapter from its package.
 */
public class CategoryObserver implements Observer<List<CategoryBean>> {

    private final BaseFakeCategoryFragment<?, ?> fragment;

    public CategoryObserver(BaseFakeCategoryFragment<?, ?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<CategoryBean> categories) {
        // Null or empty results are ignored, so a failed or empty load leaves the pages already
        // shown in place.
        if (categories != null && !categories.isEmpty()) {
            fragment.getAdapter().setData(categories);
        }
    }
}
