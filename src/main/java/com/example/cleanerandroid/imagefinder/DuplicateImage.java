/*
 * Screen for the DCIM duplicate scan. onCreate wires the grid and the buttons, then starts
 * DuplicateImageFindTask on the thread pool with the DCIM path. From then on the task's callbacks
 * drive the UI: the start and per-file callbacks update the progress text, the percentage moves
 * the bar, and each group found is added to CountSectionAdapter as it arrives. The finish callback
 * hides the progress and applies the auto-select box. Deleting goes through a confirmation dialog
 * and then the adapter's deleteAll. onDestroy cancels the task.
 */
package com.example.cleanerandroid.imagefinder;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.activity.BaseActivity;

import java.io.File;

/**
 * Finds duplicate photos in the DCIM folder and shows each group of same-content files as a
 * section of a three-column grid. The selected files (with auto-select: all but the best copy of
 * each group) can be deleted.
 */
public class DuplicateImage extends BaseActivity implements DuplicateImageFindTask.DuplicateFindCallback {

    /**
     * The adapter holds the sections and their selection, and it is the only source for the counts
     * and sizes this screen shows.
     */
    private CountSectionAdapter adapter;
    private DuplicateImageFindTask task;
    private LinearLayout layoutProgress;
    private TextView txtProgress;
    private ProgressBar progressBar;
    private TextView txtEmpty;
    private TextView txtSelected;
    private CheckBox chkAutoSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_image);
        layoutProgress = findViewById(R.id.layoutProgress);
        txtProgress = findViewById(R.id.txtProgress);
        progressBar = findViewById(R.id.progressBar);
        txtEmpty = findViewById(R.id.txtEmpty);
        txtSelected = findViewById(R.id.txtSelected);
        chkAutoSelect = findViewById(R.id.chkAutoSelect);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        Button btnDelete = findViewById(R.id.btnDelete);

        // The adapter has to exist before the span lookup below, because the lookup reads it.
        adapter = new CountSectionAdapter(this);
        // Headers take the whole row; images take one of the three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, a section of four images takes one full-width header row, then a
                // row of three images and a row with one.
                return adapter.isSectionHeaderPosition(position) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // This fills the label while the adapter has no sections yet.
        updateValues();

        // The box can be toggled during the scan. onDuplicateFindFinished passes the box's state
        // to the adapter again once every section has arrived.
        chkAutoSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.setAutoSelect(isChecked);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = adapter.getSelectedCount();
                // With nothing selected, a toast is shown instead of the dialog.
                if (count > 0) {
                    showAlertDialog(count, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteInAdaptorButton();
                        }
                    });
                } else {
                    Toast.makeText(DuplicateImage.this, getString(R.string.select_images), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The activity serves as both the callback and the context.
        task = new DuplicateImageFindTask(this, this);
        // The thread pool lets the scan run without waiting behind other AsyncTasks on the default
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        // After cancel, the task's loop stops at its next isCancelled check and AsyncTask skips
        // onPostExecute, so the finish callback does not reach a destroyed screen.
        task.cancel(true);
        super.onDestroy();
    }

    /**
     * Shows the adapter's selected count and size.
     */
    public void updateValues() {
        // For example, three selected photos totalling 1536 bytes read "3 selected (1.5 KB)".
        txtSelected.setText(adapter.getSelectedCount() + " selected ("
                + StringUtils.convertFileSize(adapter.getSelectedItemsSize()) + ")");
    }

    public void showAlertDialog(int count, DialogInterface.OnClickListener onDelete) {
        new AlertDialog.Builder(this)
                .setTitle("Delete photos")
                .setMessage("Delete " + count + " selected photos?")
                .setPositiveButton("Delete", onDelete)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Deletes the selected files of every section, then refreshes the grid and the totals.
     */
    public void deleteInAdaptorButton() {
        // The files are deleted first, then the grid is redrawn, then the totals are recomputed
        // from the adapter's new state.
        adapter.deleteAll();
        adapter.notifyDataSetChanged();
        updateValues();
        // The empty text is shown once no section is left, and nothing here hides it again.
        if (adapter.getSectionCount() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDuplicateFindStart(String folder, int totalFiles) {
        // Only the folder's last name is shown, for example "Scanning 120 photos in DCIM".
        txtProgress.setText("Scanning " + totalFiles + " photos in " + new File(folder).getName());
    }

    @Override
    public void onDuplicateFindExecute(String imagePath, long imageSize) {
        txtProgress.setText(new File(imagePath).getName() + " (" + StringUtils.convertFileSize(imageSize) + ")");
    }

    @Override
    public void onDuplicateFindProgressUpdate(double progress) {
        // The value is the current folder's percentage, and the cast truncates it, so 66.67 shows
        // as 66.
        progressBar.setProgress((int) progress);
    }

    @Override
    public void onDuplicateSectionFind(DuplicateImageFindTask.SectionItem item) {
        adapter.addSection(item);
        // The whole grid is refreshed after each section is added, because section positions shift
        // the flat rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDuplicateFindFinished(int duplicateCount, long duplicateImagesSize) {
        layoutProgress.setVisibility(View.GONE);
        // duplicateCount counts extra copies, so 0 means no group had two or more files.
        if (duplicateCount == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
        }
        adapter.setAutoSelect(chkAutoSelect.isChecked());
    }
}
