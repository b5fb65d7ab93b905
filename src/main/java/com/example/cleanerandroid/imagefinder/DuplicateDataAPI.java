/*
 * Scans the public DCIM folder for duplicate images in the background and reports only the final
 * result. Of the DuplicateImageFindTask callbacks, only the finish callback does anything: it
 * passes the duplicate count and total size to the caller's IDuplicateScanListener.
 */
package com.example.cleanerandroid.imagefinder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

public class DuplicateDataAPI {

    public void startScan(
            Context context,
            final IDuplicateScanListener listener){

        DuplicateImageFindTask task = new DuplicateImageFindTask(new DuplicateImageFindTask.DuplicateFindCallback() {
            @Override
            public void onDuplicateFindStart(String folder, int totalFiles) {

            }

            @Override
            public void onDuplicateFindExecute(String imagePath, long imageSize) {

            }

            @Override
            public void onDuplicateFindProgressUpdate(double progress) {

            }

            @Override
            public void onDuplicateSectionFind(DuplicateImageFindTask.SectionItem item) {

            }

            @Override
            public void onDuplicateFindFinished(int duplicateCount,long duplicateImagesSize) {
                listener.onComplete(duplicateCount, duplicateImagesSize);
            }


        }, context);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor; the DCIM path is its single argument.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()});

    }

    /**
     * Receives the totals that onDuplicateFindFinished reports, once per scan started.
     */
    public interface IDuplicateScanListener {
        void onComplete(int totalDuplicateImage, long totalDuplicateImagesSize);

    }
}
