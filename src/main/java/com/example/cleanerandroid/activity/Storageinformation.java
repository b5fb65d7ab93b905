/*
 * Shows how external storage is split among audio, video, images, APK files, documents and
 * everything else, as size labels and a pie chart. onCreate binds the views and starts
 * BackgroundTask. Its doInBackground first asks MediaStore for audio, video and image rows and
 * sums the sizes of those whose files still exist. It then walks external storage with
 * getListFiles, which adds to the activity's apkSize, documentSize and otherSize fields. The
 * labels and chart are filled through runOnUiThread from inside doInBackground, while onPreExecute
 * and onPostExecute show and hide the loader dialog around the work.
 */
package com.example.cleanerandroid.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.model.AudioInfo;
import com.example.cleanerandroid.model.PhototInfo;
import com.example.cleanerandroid.model.StorageData;
import com.example.cleanerandroid.model.VideoInfo;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.view.VTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.apache.commons.io.FilenameUtils;

public class Storageinformation extends BaseActivity {

    private static final String TAG = "Storageinformation";
    /**
     * Filled and made visible only at the end of the background scan, in the runnable posted to
     * the UI thread.
     */
    PieChartView pieChartView;
    /**
     * getListFiles adds to these totals in bytes. Nothing shown resets them between scans.
     */
    long apkSize;
    long documentSize;
    long otherSize;
    /**
     * Each label's text is read back as its pie slice label, so the labels must be set before the
     * slices are built.
     */
    private VTextView txtAudioSize, txtVideoSize, txtPhotosSize, txtApkFileSize, txtDocumentSize, txtOtherSize;
    private ImageView btnBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storageinfo_activity);
        Ads_Management.INSTANCE.loadFacebookNativeBanner(Storageinformation.this);
        // Must come before the task starts, because the task's UI runnable writes straight into
        // these views and the chart.
        findViews();
        // The media queries and the recursive file walk run off the main thread, with the loader
        // dialog shown meanwhile.
        new BackgroundTask(this).execute();
    }

    private void findViews() {
        pieChartView = findViewById(R.id.chart);
        btnBack = findViewById(R.id.btnBack);
        txtAudioSize = findViewById(R.id.txtAudioSize);
        txtVideoSize = findViewById(R.id.txtVideoSize);
        txtPhotosSize = findViewById(R.id.txtPhotosSize);
        txtApkFileSize = findViewById(R.id.txtApkFileSize);
        txtDocumentSize = findViewById(R.id.txtDocumentSize);
        txtOtherSize = findViewById(R.id.txtOtherSize);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Walks the directory tree, adding sizes in bytes to the APK, document and other totals.
     * Returns the APK and document files found.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        // listFiles returns null when the path is not a readable directory. Returning the empty
        // list lets the caller's loop carry on with the sibling entries.
        if (files == null) {
            return inFiles;
        }
        for (File file : files) {
            String ext;
            if (file.isDirectory()) {
                // A directory adds nothing itself. Its files are counted through the recursive
                // call, and the files it returns are merged into this level's list.
                inFiles.addAll(getListFiles(file));
            } else {
                // The extension is compared ignoring case, so "Report.PDF" and "setup.Apk" match
                // the same branches as lower-case names.
                ext = FilenameUtils.getExtension(file.getAbsolutePath());
                Log.e(TAG, "getListFiles: " + ext + "      " + file.getPath());
                // For example, a 5,000,000-byte "game.apk" adds 5,000,000 to apkSize and is added
                // to the returned list.
                if (ext.equalsIgnoreCase("APK")) {
                    apkSize += file.length();
                    inFiles.add(file);
                } else if (ext.equalsIgnoreCase("DOC") || ext.equalsIgnoreCase("DOCX") || ext.equalsIgnoreCase("HTML") || ext.equalsIgnoreCase("HTM") || ext.equalsIgnoreCase("ODT") || ext.equalsIgnoreCase("PDF") || ext.equalsIgnoreCase("XLS") || ext.equalsIgnoreCase("XLSX") || ext.equalsIgnoreCase("ODS") || ext.equalsIgnoreCase("PPT") || ext.equalsIgnoreCase("PPTX") || ext.equalsIgnoreCase("TXT")) {
                    documentSize += file.length();
                    inFiles.add(file);
                } else if (!ext.equalsIgnoreCase("JPG") && !ext.equalsIgnoreCase("JPEG") && !ext.equalsIgnoreCase("GIF") && !ext.equalsIgnoreCase("PNG") && !ext.equalsIgnoreCase("MP4") && !ext.equalsIgnoreCase("3GP") && !ext.equalsIgnoreCase("3GPP") && !ext.equalsIgnoreCase("MOV") && !ext.equalsIgnoreCase("FLV") && !ext.equalsIgnoreCase("AVI") && !ext.equalsIgnoreCase("MP3") && !ext.equalsIgnoreCase("AAC") && !ext.equalsIgnoreCase("M4A") && !ext.equalsIgnoreCase("OGA") && !ext.equalsIgnoreCase("WMA") && !ext.equalsIgnoreCase("WEBM") && !ext.equalsIgnoreCase("OGG")) {
                    otherSize += file.length();
                }
            }
        }
        return inFiles;
    }

    /**
     * Produces a StorageData, but the views are updated from inside doInBackground, so
     * onPostExecute only closes the dialog.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, StorageData> {
        /**
         * Kept only as the owner of the loader dialog shown in onPreExecute.
         */
        private Activity activity;

        public BackgroundTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            Constant.showLoaderDialog(activity);
        }

        @Override
        protected void onPostExecute(StorageData storageData) {
            // Runs on the main thread after doInBackground returns, by which time the runnable
            // that fills the views has already been posted.
            Constant.dismissDialog();
        }

        @Override
        protected StorageData doInBackground(final Void... voids) {
            final StorageData storageData = new StorageData();



            // Audio, video and images follow the same pattern. Each queries MediaStore, skips rows
            // with a zero duration (or zero size for images), keeps a row only when its DATA path
            // exists on disk, and adds the MediaStore SIZE to a running total.
            AudioInfo audioInfo = new AudioInfo();
            long totalAudioSize = 0;
            final ArrayList<AudioInfo> audioList = new ArrayList<>();
            String audioPath;
            Cursor musicCursor = null;
            try {
                ContentResolver musicResolver = getContentResolver();
                Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                musicCursor = musicResolver.query(musicUri, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST}, null, null, null);
                if (musicCursor != null) {
                    while (musicCursor.moveToNext()) {
                        audioInfo = new AudioInfo();
                        // Rows whose DURATION is 0 are skipped entirely and add nothing to
                        // totalAudioSize.
                        if
                                (
                                musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) != 0) {
                            audioInfo.setDuration(musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                            audioInfo.setAudioPath(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                            audioInfo.setCreateTime(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
                            audioInfo.setAudioName(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                            audioInfo.setSize(musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                            audioInfo.setAlbum(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                            audioInfo.setAlbumId(musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                            audioInfo.setArtist(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                            audioPath = audioInfo.getAudioPath();
                            // A MediaStore row can outlive its file. Checking the path keeps
                            // deleted files out of both the list and the total.
                            if (new File(audioPath).exists()) {
                                totalAudioSize = audioInfo.getSize() + totalAudioSize;
                                audioList.add(audioInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed here, so that a row that throws does not leave the cursor open.
                if (musicCursor != null) {
                    musicCursor.close();
                }
            }
            storageData.setAudioSize(totalAudioSize);
            storageData.setAudioInfoArrayList(audioList);


            VideoInfo videoInfo = new VideoInfo();
            long totalVideoSize = 0;
            final ArrayList<VideoInfo> videoList = new ArrayList<>();
            String videoPath;
            try {
                ContentResolver videoResolver = getContentResolver();
                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // The audio cursor variable is reused for the video query. The audio cursor was
                // already closed in the earlier finally block, and this new cursor is closed in
                // its own.
                musicCursor = videoResolver.query(videoUri, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST}, null, null, null);
                if (musicCursor != null) {
                    while (musicCursor.moveToNext()) {
                        videoInfo = new VideoInfo();
                        if
                                (
                                musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Video.Media.DURATION)) != 0) {
                            videoInfo.setDuration(musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                            // VideoInfo reuses audio-named setters, so the video's path and
                            // display name are held under these names and read back through
                            // getAudioPath.
                            videoInfo.setAudioPath(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                            videoInfo.setCreateTime(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                            videoInfo.setAudioName(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                            videoInfo.setSize(musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                            videoInfo.setAlbum(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Video.Media.ALBUM)));
                            videoInfo.setArtist(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Video.Media.ARTIST)));
                            videoPath = videoInfo.getAudioPath();
                            if (new File(videoPath).exists()) {
                                totalVideoSize += videoInfo.getSize();
                                videoList.add(videoInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (musicCursor != null) {
                    musicCursor.close();
                }
            }
            storageData.setVideoSize(totalVideoSize);
            storageData.setVideoInfoArrayList(videoList);


            PhototInfo photoInfo = new PhototInfo();
            long totalImageSize = 0;
            final ArrayList<PhototInfo> photoList = new ArrayList<>();
            String photoPath;
            Uri mediaUri;
            Cursor imageCursor = null;
            try {
                ContentResolver picResolver = getContentResolver();
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                imageCursor = picResolver.query(mediaUri, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED}, null, null, null);
                if (imageCursor != null) {
                    while (imageCursor.moveToNext()) {
                        photoInfo = new PhototInfo();
                        // Images are filtered on a zero SIZE rather than on duration, because no
                        // duration column is requested for them.
                        if
                                (
                                imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) != 0) {
                            photoInfo.setPhotoPath(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            photoInfo.setCreateTime(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                            photoInfo.setPhotoName(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                            photoInfo.setSize(imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                            photoPath = photoInfo.getPhotoPath();
                            if (new File(photoPath).exists()) {
                                totalImageSize += photoInfo.getSize();
                                photoList.add(photoInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (imageCursor != null) {
                    imageCursor.close();
                }
            }
            storageData.setPhotoSize(totalImageSize);
            storageData.setPhototInfoArrayList(photoList);


            // The returned list is ignored. The walk matters only for what it adds to apkSize,
            // documentSize and otherSize, which are copied into storageData right after.
            getListFiles(new File(Environment.getExternalStorageDirectory().getPath()));
            storageData.setApkSize(apkSize);
            storageData.setDocummnetSize(documentSize);
            storageData.setOtherSize(otherSize);

            // The grand total in bytes, held as a float. It is used only as a common factor in the
            // slice values below.
            final float total = storageData.getAudioSize() + storageData.getVideoSize() + storageData.getPhotoSize() + apkSize + documentSize + otherSize;

            Log.e(TAG, "FileSize Total Audio: " + Constant.getStringSizeLengthFile(storageData.getAudioSize()));
            Log.e(TAG, "FileSize Total Video: " + Constant.getStringSizeLengthFile(storageData.getVideoSize()));
            Log.e(TAG, "FileSize Total Photo: " + Constant.getStringSizeLengthFile(storageData.getPhotoSize()));
            Log.e(TAG, "FileSize Total APK: " + Constant.getStringSizeLengthFile(apkSize));
            Log.e(TAG, "FileSize Total Docummnet: " + Constant.getStringSizeLengthFile(documentSize));
            Log.e(TAG, "FileSize Total Other: " + Constant.getStringSizeLengthFile(otherSize));


            // Views may be changed only on the main thread, so the labels and chart are set
            // through a runnable posted from this worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    txtAudioSize.setText("" + Constant.getStringSizeLengthFile(storageData.getAudioSize()));
                    txtVideoSize.setText("" + Constant.getStringSizeLengthFile(storageData.getVideoSize()));
                    txtPhotosSize.setText("" + Constant.getStringSizeLengthFile(storageData.getPhotoSize()));
                    txtApkFileSize.setText("" + Constant.getStringSizeLengthFile(storageData.getApkSize()));
                    txtDocumentSize.setText("" + Constant.getStringSizeLengthFile(storageData.getDocummnetSize()));
                    txtOtherSize.setText("" + Constant.getStringSizeLengthFile(storageData.getOtherSize()));

                    List<SliceValue> pieData = new ArrayList<>();
                    // Every slice is its category's bytes times the same total divided by 100.
                    // Because the factor is shared, the chart's proportions equal the byte
                    // proportions. For example, audio at 2 MB and video at 6 MB give slices in the
                    // ratio 1:3.
                    pieData.add(new SliceValue(storageData.getAudioSize() * total / 100, Color.parseColor("#f68e56")).setLabel(txtAudioSize.getText().toString()));
                    pieData.add(new SliceValue(storageData.getVideoSize() * total / 100, Color.parseColor("#52cb63")).setLabel(txtVideoSize.getText().toString()));
                    pieData.add(new SliceValue(storageData.getPhotoSize() * total / 100, Color.parseColor("#f06eaa")).setLabel(txtPhotosSize.getText().toString()));
                    pieData.add(new SliceValue(apkSize * total / 100, Color.parseColor("#fc6442")).setLabel(txtApkFileSize.getText().toString()));
                    pieData.add(new SliceValue(documentSize * total / 100, Color.parseColor("#38477c")).setLabel(txtDocumentSize.getText().toString()));
                    pieData.add(new SliceValue(otherSize * total / 100, Color.parseColor("#ffba16")).setLabel(txtOtherSize.getText().toString()));

                    PieChartData pieChartData = new PieChartData(pieData);

                    pieChartData.setHasLabels(true).setValueLabelTextSize(12);
                    // A hollow centre shows white text from Constant.showTotalAvaliable, with the
                    // six slices drawn around it.
                    pieChartData.setHasCenterCircle(true).setCenterText1(Constant.showTotalAvaliable(Storageinformation.this)).setCenterText1FontSize(20).setCenterText1Color(Color.parseColor("#FFFFFF"));
                    pieChartView.setPieChartData(pieChartData);
                    pieChartView.setVisibility(View.VISIBLE);
                }
            });
            // Handed to onPostExecute, which does not read it.
            return storageData;
        }
    }


}
