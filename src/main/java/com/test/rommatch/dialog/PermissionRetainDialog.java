package com.test.rommatch.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.test.rommatch.R;
import com.test.rommatch.util.PermissionManager;

import java.lang.ref.WeakReference;

/**
 * Asks the user who came back with permissions missing to open them: "open" shows the permission
 * list again, "give up" and close go on without them.
 */
public class PermissionRetainDialog extends DialogFragment implements View.OnClickListener {

    private static final int REQUEST_CODE_PERMISSION_LIST = 100;

    private WeakReference<FragmentActivity> activityRef;
    private Runnable runnable;

    public PermissionRetainDialog() {
    }

    public PermissionRetainDialog(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Shows the dialog once, after the user came back from the permission pages; otherwise goes on
     * at once.
     */
    public static void show(FragmentActivity activity, Runnable runnable) {
        if (activity == null) {
            return;
        }
        if (PermissionManager.isRetainShown() || !PermissionManager.isFromActivityResult()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        PermissionManager.setFromActivityResult(false);
        PermissionManager.setRetainShown(true);
        PermissionRetainDialog dialog = new PermissionRetainDialog(activity);
        dialog.runnable = runnable;
        dialog.show(PermissionRetainDialog.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_retain, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    public void init(View view) {
        if (view == null) {
            return;
        }
        for (int id : new int[]{R.id.open, R.id.close_iv, R.id.giveup}) {
            View button = view.findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        onClick(view.getId());
    }

    public void onClick(int id) {
        if (id == R.id.open) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PermissionManager.getInstance().openSettings(activity, REQUEST_CODE_PERMISSION_LIST);
            }
        } else if (runnable != null) {
            runnable.run();
        }
        dismissAllowingStateLoss();
    }

    public void show(String tag) {
        FragmentActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, tag)
                .commitAllowingStateLoss();
    }
}
