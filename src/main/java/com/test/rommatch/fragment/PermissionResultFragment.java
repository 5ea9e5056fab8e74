/*
 * A fragment without a view that PermissionManager.requestWithCallback attaches to an activity.
 * For every page it started, it ignores the request code, result code and data and calls
 * PermissionManager.onResultReceived, which re-checks and reports the grant states.
 */
package com.test.rommatch.fragment;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.test.rommatch.util.PermissionManager;

/**
 * Headless fragment: results of the pages started from it go back to the permission manager.
 */
public class PermissionResultFragment extends Fragment {

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionManager.getInstance().onResultReceived();
    }
}
