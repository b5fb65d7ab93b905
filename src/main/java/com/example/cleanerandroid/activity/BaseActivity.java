/*
 * Shared base for the app's screens: it makes the window fullscreen, creates a PrefUtils store in
 * onCreate, and gives subclasses font loading, tab restyling, a MediaStore audio scan, and share
 * and store-page intents. The ads task fetches a JSON array over HTTP and writes two integers from
 * it into PrefUtils under keys from Constant, where other code can read them. The video scan runs
 * as an AsyncTask behind a progress dialog that cannot be cancelled. Subclasses must call
 * super.onCreate before touching prefUtils, since it is only assigned there.
 */
package com.example.cleanerandroid.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.cleanerandroid.model.AudioInfo;
import com.example.cleanerandroid.model.VideoInfo;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.utils.PrefUtils;
import com.example.cleanerandroid.view.VTabLayout;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * Preferences wrapper bound to this activity; null until onCreate has run, and written by
     * getAdsManageData from its worker thread.
     */
    public PrefUtils prefUtils;
    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when any subclass inflates
        // its layout afterwards.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        prefUtils = new PrefUtils(this);

    }

    /**
     * Builds a new Typeface from the bundled asset each time it is called.
     */
    public Typeface getBoldFont() {
        return Typeface.createFromAsset(getAssets(), "fonts/ARLRDBD_0.TTF");
    }

    /**
     * Typeface that changeTabsFont puts on tab labels and that BatterySaver puts on its battery
     * dial.
     */
    public Typeface getNormalFont() {
        return Typeface.createFromAsset(getAssets(), "fonts/ARLRDBD_0.TTF");
    }

    /**
     * Walks the tab layout two levels deep: child 0 must be a ViewGroup whose children are the tab
     * views, each itself a ViewGroup, and every TextView directly inside a tab gets the normal
     * font. Any other view structure makes the casts throw ClassCastException. Tabs added after
     * this call keep their old font.
     */
    public void changeTabsFont(VTabLayout tabLayout) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(getNormalFont());
                }
            }
        }
    }

    /**
     * Scans MediaStore videos off the UI thread behind a dialog: onPreExecute shows the dialog,
     * doInBackground queries and filters rows on a worker thread, and onPostExecute dismisses the
     * dialog on the UI thread.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        /**
         * The dialog belongs to the given activity, which must still be running when onPreExecute
         * shows it.
         */
        public BackgroundTask(Activity activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please wait.");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it, even if the
            // user presses back.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<VideoInfo> videoList = new ArrayList<>();
                Cursor c = null;
                try {
                    String[] projection = new String[]{MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.ALBUM,
                            MediaStore.Video.Media.ARTIST};
                    // No selection or sort order, so every row of external video storage is
                    // returned in the provider's default order.
                    c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if (c != null) {
                        while (c.moveToNext()) {
                            VideoInfo videoInfo = new VideoInfo();
                            // Rows whose duration reads as zero are skipped.
                            if (c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION)) != 0) {
                                videoInfo.setDuration(c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION)));
                                // The file path goes into the audioPath field of VideoInfo, and
                                // the existence check below reads it back from there.
                                videoInfo.setAudioPath(c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)));
                                videoInfo.setCreateTime(c.getString(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                                videoInfo.setAudioName(c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                                videoInfo.setAlbum(c.getString(c.getColumnIndex(MediaStore.Video.Media.ALBUM)));
                                videoInfo.setArtist(c.getString(c.getColumnIndex(MediaStore.Video.Media.ARTIST)));

                                String path = videoInfo.getAudioPath();
                                java.io.File file = new java.io.File(path);
                                // MediaStore can still list files deleted since they were indexed,
                                // so only rows whose path exists on disk are kept.
                                if (file.exists()) {
                                    videoList.add(videoInfo);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed here, so that a row that throws does not leave the cursor open.
                    if (c != null) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed only while still showing, so a dialog that is already closed is left
            // alone.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Scans MediaStore audio the same way as the video task: rows with zero duration or a path
     * missing on disk are dropped, and each kept row becomes a fresh AudioInfo. It runs on the
     * calling thread, which blocks for the whole query. It returns an empty list when the query
     * yields no cursor or no rows; any exception stops the scan and returns what was gathered up
     * to that point.
     */
    public ArrayList<AudioInfo> getAllAudioFiles() {
        AudioInfo audioInfo = new AudioInfo();

        ArrayList<AudioInfo> audioList = new ArrayList<>();
        Cursor c = null;
        try {
            String[] projection = new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ARTIST};
            c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // A new object per row keeps the list entries distinct; reusing one instance
                    // would leave every entry holding the last row's values.
                    audioInfo = new AudioInfo();
                    if (c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION)) != 0) {
                        audioInfo.setDuration(c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                        audioInfo.setAudioPath(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
                        audioInfo.setCreateTime(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
                        audioInfo.setAudioName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                        audioInfo.setAlbum(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                        // ALBUM_ID is added to the projection for this setter, which the video
                        // scan has no counterpart for.
                        audioInfo.setAlbumId(c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                        audioInfo.setArtist(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));


                        String path = audioInfo.getAudioPath();
                        java.io.File file = new java.io.File(path);
                        if (file.exists()) {
                            audioList.add(audioInfo);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed here, so that a row that throws does not leave the cursor open.
            if (c != null) {
                c.close();
            }
        }
        return audioList;
    }


    /**
     * Fetches ad settings for this app from a web service and stores them in prefs, all inside
     * doInBackground. There is no onPostExecute, so the UI thread is never told when it finishes.
     */
    public class getAdsManageData extends AsyncTask<String, Void, Void> {
        HttpClient Client = new DefaultHttpClient();
        String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... urls) {
            try {
                // The app's package name is the only query parameter, so it selects which app's
                // settings the service returns.
                HttpGet httpget = new HttpGet("http://ads.example/GameWebServices/ManageAds/Services/ManageAds.php?appid=" + getPackageName());
                Log.e(TAG, "ads url: " + "http://ads.example/GameWebServices/ManageAds/Services/ManageAds.php?appid=" + getPackageName());
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws
                // HttpResponseException, a ClientProtocolException, for status codes of 300 and
                // above, which the outer catch absorbs.
                Content = Client.execute(httpget, responseHandler);

                try {
                    JSONArray jsonArray = new JSONArray(Content);
                    // These defaults are never written when the array is empty, so in that case
                    // the stored prefs keep their previous values.
                    int preValue = 1, nativeValue = 1, extraParameter = 1;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        jsonObject.optString("appname");
                        // getInt throws JSONException when a key is missing or not a number, which
                        // ends the loop; values already stored for earlier elements remain.
                        preValue = jsonObject.getInt("adspriority");
                        nativeValue = jsonObject.getInt("showrate");
                        extraParameter = jsonObject.getInt("extraparameter");


                        // Each element overwrites the same two keys, so after the loop the last
                        // element's values are the ones stored. showrate goes under NativePriority
                        // and adspriority under Priority, while extraparameter is only logged.
                        prefUtils.putInt(Constant.NativePriority, nativeValue);
                        prefUtils.putInt(Constant.Priority, preValue);

                        Log.e(TAG, "getAdsManageData: Priority: " + preValue + "  NativePriority: " + nativeValue + " ExtraPeram " + extraParameter);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Opens the system chooser with a plain-text message: Constant.shareText followed by the store
     * listing address for this package.
     */
    public void toShare() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, Constant.shareText + "\n https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    public void toGooglePlay() {
        // The market: scheme opens the listing in an installed store app rather than a browser.
        Intent gotoPlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(gotoPlay, PackageManager.MATCH_DEFAULT_ONLY);
        // startActivity with no matching activity would throw ActivityNotFoundException, so the
        // intent is fired only when at least one activity resolves it; otherwise the call does
        // nothing.
        if (list.size() >= 1) {
            startActivity(gotoPlay);
        }
    }
}
