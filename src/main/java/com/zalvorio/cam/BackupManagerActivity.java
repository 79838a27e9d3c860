/*
 * Lists automatic backups in a RecyclerView and shows the folder they live in. onCreate wires the
 * toolbar, the adapter with a delete callback and the create-now button, then calls reloadBackups,
 * which refreshes the list, the empty label and the path text together. Since the adapter is built
 * in onCreate, reloadBackups may only run after it.
 */
package com.zalvorio.cam;

import android.view.View;
import app.core.BackupAdapter;
import app.core.EmptyListHolder;
import app.core.BackupDeleteCallback;
import app.core.ToolbarClickListener;
import app.core.AutoBackups;
import shared.AppHelpers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.databinding.ActivityBackupManagerBinding;

import java.util.List;

public final class BackupManagerActivity extends AppCompatActivity {
    public static final int $stable = 0;
    public ActivityBackupManagerBinding binding;
    public BackupAdapter adapter;
    /**
     * Starts as the shared empty list so isEmpty works before the first reload.
     */
    public List backups = EmptyListHolder.INSTANCE;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = ActivityBackupManagerBinding.inflate(getLayoutInflater());
        setContentView(binding.rootLayout);
        AppHelpers.applyEdgeToEdge(this);
        AppHelpers.applyInsetsPadding(binding.backupToolbar, false, false, 0, 0, 1018);
        binding.backupToolbar.setNavigationOnClickListener(new ToolbarClickListener(this, 0));
        this.adapter = new BackupAdapter(new BackupDeleteCallback(this));
        binding.backupList.setLayoutManager(new LinearLayoutManager(this));
        binding.backupList.setAdapter(this.adapter);
        binding.backupCreateNowButton.setOnClickListener(new ToolbarClickListener(this, 1));
        this.reloadBackups();
    }

    public final void reloadBackups() {
        // Fetches a fresh list each call and hands the same reference to the adapter below, so
        // field and adapter always agree.
        List list = this.backups = AutoBackups.listBackups();
        BackupAdapter adapter = this.adapter;
        adapter.semanticLabel = list;
        adapter.notifyDataSetChanged();
        // The empty label is shown only when the list just loaded has no entries.
        binding.backupEmptyLabel.setVisibility(this.backups.isEmpty() ? View.VISIBLE : View.GONE);
        String pathText = this.getString(R.string.auto_backup_path_fmt, AutoBackups.getBackupDir().getAbsolutePath());
        binding.backupPathText.setText(pathText);
    }
}
