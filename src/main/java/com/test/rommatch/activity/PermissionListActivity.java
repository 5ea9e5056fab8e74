package com.test.rommatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker;
import com.quavafen.callshow.StringDecoder;
import com.test.rommatch.adapters.PermissionListAdapter;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.entity.PermissionConstants;
import com.test.rommatch.util.PermissionHelper;
import com.test.rommatch.util.PermissionManager;

import java.util.ArrayList;

/**
 * Lists the permissions with their grant state; a tap opens the permission's page. Leaving the page
 * answers RESULT_OK.
 */
public class PermissionListActivity extends AppCompatActivity {

    /** The key PermissionHelper puts the list under. */
    private static final String EXTRA_PERMISSION_LIST = StringDecoder.decode("");

    private ArrayList<AutoPermission> permissions;
    private PermissionListAdapter adapter;
    private boolean recheckEnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getParcelableArrayListExtra(EXTRA_PERMISSION_LIST);
        if (permissions == null) {
            permissions = PermissionHelper.getSelectedPermissions();
        }
        recheckEnable = intent.getBooleanExtra(PermissionConstants.EXTRA_RECHECK_ENABLE, false);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PermissionListAdapter(permissions, true);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionManager.getInstance().onResultReceived();
        adapter.notifyDataSetChanged();
        if (recheckEnable && allGranted()) {
            finish();
        }
    }

    private boolean allGranted() {
        for (AutoPermission permission : permissions) {
            if (AccessibilityPermissionChecker.getPermissionState(this, permission.getId(), 2) != AccessibilityPermissionChecker.STATE_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK, new Intent());
        super.finish();
    }
}
