package com.example.cleanerandroid.imagefinder;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Scans the given folders (and their subfolders) for image files and groups the ones whose bytes
 * are the same, by their MD5 digest. Every group of two or more files is reported as a section;
 * the end reports how many extra copies there are (all but one per group) and their bytes. All
 * callbacks run on the main thread.
 */
public class DuplicateImageFindTask extends AsyncTask<String, Object, Void> {

    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    private final DuplicateFindCallback callback;
    private int duplicateCount;
    private long duplicateImagesSize;

    public DuplicateImageFindTask(DuplicateFindCallback callback, Context context) {
        // The scan reads files by path and needs nothing from the context.
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... folders) {
        Map<String, List<ImageHolder>> groups = new LinkedHashMap<>();
        for (String folder : folders) {
            List<File> files = new ArrayList<>();
            collectImages(new File(folder), files);
            publishProgress(folder, files.size());
            for (int i = 0; i < files.size() && !isCancelled(); i++) {
                File file = files.get(i);
                publishProgress(file.getAbsolutePath(), file.length());
                String digest = md5(file);
                if (digest != null) {
                    List<ImageHolder> group = groups.get(digest);
                    if (group == null) {
                        group = new ArrayList<>();
                        groups.put(digest, group);
                    }
                    group.add(new ImageHolder(file.getAbsolutePath(), file.length()));
                }
                publishProgress((i + 1) * 100.0 / files.size());
            }
        }
        for (List<ImageHolder> group : groups.values()) {
            if (group.size() < 2) {
                continue;
            }
            for (int i = 1; i < group.size(); i++) {
                duplicateCount++;
                duplicateImagesSize += group.get(i).getImageSize();
            }
            String name = new File(group.get(0).getImagePath()).getName();
            publishProgress(new SectionItem(name + " (" + group.size() + " copies)", group));
        }
        return null;
    }

    private static void collectImages(File folder, List<File> out) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, out);
            } else {
                String name = child.getName();
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (IMAGE_EXTENSIONS.contains(ext)) {
                    out.add(child);
                }
            }
        }
    }

    /**
     * Hex MD5 of the file's bytes, or null when it cannot be read.
     */
    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sorts what doInBackground published back into the callbacks: a section, a progress
     * percentage, a folder with its image count, or a file with its size.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        if (values[0] instanceof SectionItem) {
            callback.onDuplicateSectionFind((SectionItem) values[0]);
        } else if (values[0] instanceof Double) {
            callback.onDuplicateFindProgressUpdate((Double) values[0]);
        } else if (values[1] instanceof Integer) {
            callback.onDuplicateFindStart((String) values[0], (Integer) values[1]);
        } else {
            callback.onDuplicateFindExecute((String) values[0], (Long) values[1]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onDuplicateFindFinished(duplicateCount, duplicateImagesSize);
    }

    public interface DuplicateFindCallback {
        void onDuplicateFindStart(String folder, int totalFiles);

        void onDuplicateFindExecute(String imagePath, long imageSize);

        /**
         * @param progress percentage, 0 to 100, of the current folder's files checked
         */
        void onDuplicateFindProgressUpdate(double progress);

        void onDuplicateSectionFind(SectionItem item);

        void onDuplicateFindFinished(int duplicateCount, long duplicateImagesSize);
    }

    /**
     * One group of files with the same content.
     */
    public static class SectionItem {
        private final String header;
        private final List<ImageHolder> images;

        public SectionItem(String header, List<ImageHolder> images) {
            this.header = header;
            this.images = images;
        }

        public String getHeader() {
            return header;
        }

        public List<ImageHolder> getImages() {
            return images;
        }

        /**
         * Images marked for deletion the way auto-select marks them: every one but the best.
         */
        public int getSelectedImagesCount() {
            int count = 0;
            for (ImageHolder img : images) {
                if (!img.isBestPicture) {
                    count++;
                }
            }
            return count;
        }

        public long getSelectedImagesSize() {
            long size = 0;
            for (ImageHolder img : images) {
                if (!img.isBestPicture) {
                    size += img.getImageSize();
                }
            }
            return size;
        }
    }

    public static class ImageHolder {
        private final String imagePath;
        private final long imageSize;
        /** The copy that is kept in auto-select mode. */
        public boolean isBestPicture;
        /** Checked for deletion in manual mode. */
        public boolean isSelected;

        public ImageHolder(String imagePath, long imageSize) {
            this.imagePath = imagePath;
            this.imageSize = imageSize;
        }

        public String getImagePath() {
            return imagePath;
        }

        public long getImageSize() {
            return imageSize;
        }
    }
}
