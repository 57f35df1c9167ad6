/*
 * Lets the user rename or delete one favourite camera group passed in as a Parcelable extra.
 * onCreate reads the group, creates a FavCameraManager, fills in the current name and wires the
 * cancel, rename and delete buttons. Rename rejects a blank name or one that already exists;
 * delete asks first in a dialog. Each successful path returns RESULT_OK with a message under
 * OUT_MESSAGE and finishes, while cancel finishes without setting a result.
 */
package com.evtaren.app.trafficcam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

/**
 * Allow user to edit a favourite group (e.g. delete or rename)
 */
public class EditFavouriteGroupActivity extends AppCompatActivity {

    /**
     * Parcelable {@link FavGroup}
     */
    public static final String PARAM_GROUP = "g";
    /**
     * Key of the message string put in the result Intent after a rename or delete.
     */
    public static final String OUT_MESSAGE = "m";

    /**
     * Null when the launching intent had no group extra.
     */
    public FavGroup group;

    public FavCameraManager cameraManager;

    // layout view components
    public RelativeLayout rootLayout;
    public TextInputLayout nameInputLayout;
    public EditText groupNameText;

    /**
     * Cancelling closes the dialog and leaves the group untouched.
     */
    public static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

    private void initSupportToolbar() {
        TrafficCamUtil.setSupportToolbar(this);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadGroupFromIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            group = intent.getParcelableExtra(PARAM_GROUP);
        }
    }

    public final void showDeleteConfirm() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.delete));
        // Not cancelable, so back or an outside tap can't dismiss it; the user must pick yes or
        // cancel.
        builder.setMessage(getString(R.string.warn_delete_group))
                .setCancelable(false).setPositiveButton(getString(android.R.string.yes),
                (dialog, which) -> confirmDelete(dialog, which)
        ).setNegativeButton(getString(android.R.string.cancel),
                (dialog, which) -> dismissDialog(dialog, which)
        ).show();
    }

    public final void confirmDelete(final DialogInterface dialog, final int which) {
        deleteGroup();
    }

    public final void deleteGroup() {
        if (cameraManager != null) {
            cameraManager.deleteFavouriteGroup(group);
        }

        final Intent intent = new Intent();
        intent.putExtra(OUT_MESSAGE, getString(R.string.msg_group_deleted));
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void renameGroup() {
        // Trimmed first, so a name of only spaces counts as empty and shows the error.
        final String newGroupName = String.valueOf(groupNameText.getText()).trim();
        if (newGroupName.length() == 0) {
            nameInputLayout.setError(getString(R.string.error_empty_group_name));
            return;
        }

        // A group with the new name is built only to ask the manager whether that name is already
        // used.
        final FavGroup newGroup = new FavGroup(newGroupName);
        if (cameraManager != null && cameraManager.groupExists(newGroup)) {
            nameInputLayout.setError(getString(R.string.error_group_exists));
            return;
        }

        if (cameraManager != null) {
            cameraManager.renameFavGroup(group, newGroupName);
        }

        final Intent intent = new Intent();
        intent.putExtra(OUT_MESSAGE, getString(R.string.msg_group_renamed));
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void setupButtons() {
        final TextView cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> cancelClicked(v));

        final TextView saveButton = findViewById(R.id.rename);
        saveButton.setOnClickListener(v -> renameClicked(v));

        final TextView deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(v -> deleteClicked(v));
    }

    public final void cancelClicked(View v) {
        finish();
    }

    public final void renameClicked(View v) {
        renameGroup();
    }

    public final void deleteClicked(View v) {
        showDeleteConfirm();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_group);

        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.edit_group_root));

        setTitle(getString(R.string.edit_group_title));

        initSupportToolbar();

        loadGroupFromIntent();

        cameraManager = new FavCameraManager();

        rootLayout = findViewById(R.id.edit_group_root);
        groupNameText = findViewById(R.id.fav_group_text);
        if (group != null && group.name != null) {
            groupNameText.setText(group.name);
            // Puts the cursor after the prefilled name so typing appends to it.
            groupNameText.setSelection(groupNameText.getText().length());
        }

        nameInputLayout = findViewById(R.id.group_name_input_layout);

        setupButtons();
    }

    @Override
    public void onDestroy() {
        group = null;

        cameraManager = null;

        // layout view components
        rootLayout = null;
        nameInputLayout = null;
        groupNameText = null;

        super.onDestroy();
    }

    /**
     * Does nothing once onDestroy has cleared rootLayout.
     */
    public void showSnackbar(String message) {
        if (rootLayout != null) {
            Snackbar.make(rootLayout, message,
                    Snackbar.LENGTH_SHORT).show();
        }
    }
}
