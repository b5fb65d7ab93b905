/*
 * Robolectric tests of the duplicate image finder. DuplicateImage scans DCIM on an AsyncTask and
 * groups files with identical content into sections: a header row followed by one row per copy. It
 * ticks every copy except the kept one, shows the count and bytes of the ticked rows, and deletes
 * them after confirmation. DuplicateDataAPI runs the same kind of scan and reports only how many
 * extra copies there are and their total size. The third test drives CountSectionAdapter directly
 * to follow the totals through box clicks, section closing and auto-select mode switches.
 */
package com.example.cleanerandroid.imagefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.cleanerandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DuplicateImageTest {

    private File dcim;

    @Before
    public void setUp() {
        // Background work of the AsyncTasks runs at once; their results wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Test images are written under the public DCIM directory, which the scan reads.
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
    }

    /**
     * Creates any subfolder the name needs. Content is written as UTF-8, so the file size equals
     * the string length: "same" is 4 bytes.
     */
    private File write(String name, String content) throws IOException {
        File file = new File(dcim, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    private DuplicateImage start() {
        DuplicateImage activity = Robolectric.buildActivity(DuplicateImage.class).setup().get();
        idle(activity);
        return activity;
    }

    /**
     * Runs the pending AsyncTask results on the main looper. It then measures and lays out the
     * list at 1080x4000, so rows have view holders that holder() can return instead of null.
     */
    private static void idle(DuplicateImage activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String text(DuplicateImage activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder holder(DuplicateImage activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void scanOfDcimShowsCopiesAndDeletesAllButTheKeptOneAfterConfirm() throws IOException {
        File a = write("a.jpg", "same");
        File c = write("c.png", "same");
        File b = write("trip/b.jpg", "same");
        File other = write("d.jpg", "else");

        DuplicateImage activity = start();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Four rows: one header and three copies of "same". d.jpg has unique content, so it forms
        // no section.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("a.jpg (3 copies)", ((CountHeaderViewHolder) holder(activity, 0)).textView.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // Two of the three 4-byte copies are ticked: 2 × 4 = 8 B.
        assertEquals("2 selected (8 B)", text(activity, R.id.txtSelected));
        // The last of equal copies is kept: its box is the only one left unchecked.
        assertTrue(((CountItemViewHolder) holder(activity, 1)).checkBox.isChecked());
        assertFalse(((CountItemViewHolder) holder(activity, 3)).checkBox.isChecked());

        activity.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(activity);

        // a.jpg and c.png are deleted and trip/b.jpg survives, so the unticked row at position 3
        // is b's.
        assertFalse(a.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertTrue(other.exists());
        // Every deleted path is passed to the media scanner so the gallery forgets it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(
                Arrays.asList(a.getAbsolutePath(), c.getAbsolutePath())));
        // Once the deletion is done, the list is empty and the empty-state text is shown.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0 selected (0 B)", text(activity, R.id.txtSelected));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void dataApiCountsExtraCopiesOfSameContentOnly() throws IOException {
        write("1.jpg", "0123456789");
        // The extension check ignores case (.JPG) and includes .webp. All three 10-byte files are
        // copies of one another.
        write("x/2.JPG", "0123456789");
        write("y/3.webp", "0123456789");
        write("4.png", "abcd");
        write("z/5.gif", "abcd");
        write("6.jpg", "abce");
        // The .txt file has the same content as 4.png but is not an image. If it counted, "abcd"
        // would add two extras instead of one.
        write("notes.txt", "abcd");
        // -1 shows whether the callback ever ran.
        final long[] result = {-1, -1};

        new DuplicateDataAPI().startScan(RuntimeEnvironment.getApplication(),
                (count, size) -> {
                    result[0] = count;
                    result[1] = size;
                });
        shadowOf(Looper.getMainLooper()).idle();

        // Extra copies are the group size minus one: (3 − 1) + (2 − 1) = 3. Their bytes are 2 × 10
        // + 1 × 4 = 24.
        assertEquals(3, result[0]);
        assertEquals(2 * 10 + 4, result[1]);
    }

    @Test
    public void largestIsKeptAndTotalsFollowBoxesClosingAndModeSwitches() {
        DuplicateImage activity = start();
        // An empty DCIM yields no sections and shows the empty text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());

        CountSectionAdapter adapter = (CountSectionAdapter)
                ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        adapter.addSection(section("x", 3, 5, 5));
        adapter.addSection(section("y", 7, 2));
        adapter.setAutoSelect(true);
        idle(activity);

        // Ties: the later one is kept. Rows: header 0, items 1-3, header 4, items 5-6.
        assertEquals("3 selected (10 B)", text(activity, R.id.txtSelected));
        assertFalse(((CountItemViewHolder) holder(activity, 3)).checkBox.isChecked());
        assertFalse(((CountItemViewHolder) holder(activity, 5)).checkBox.isChecked());
        assertTrue(((CountItemViewHolder) holder(activity, 6)).checkBox.isChecked());

        ((CountItemViewHolder) holder(activity, 5)).checkBox.performClick();
        // Ticking y's 7-byte copy adds it: 4 items, 17 B.
        assertEquals("4 selected (17 B)", text(activity, R.id.txtSelected));
        ((CountItemViewHolder) holder(activity, 1)).checkBox.performClick();
        // Unticking x's 3-byte copy removes it: 3 items, 14 B.
        assertEquals("3 selected (14 B)", text(activity, R.id.txtSelected));

        ((CountHeaderViewHolder) holder(activity, 0)).close_current_section.performClick();
        idle(activity);
        // Closing x removes its ticked 5 B, leaving y's 7 and 2 (9 B). y's header moves up to row
        // 0.
        assertEquals("2 selected (9 B)", text(activity, R.id.txtSelected));
        assertEquals("y (2 copies)", ((CountHeaderViewHolder) holder(activity, 0)).textView.getText().toString());
        ((CountItemViewHolder) holder(activity, 2)).checkBox.performClick();
        // Unticking y's 2-byte copy, now at position 2, leaves 7 B.
        assertEquals("1 selected (7 B)", text(activity, R.id.txtSelected));

        activity.findViewById(R.id.chkAutoSelect).performClick();
        idle(activity);
        // Turning auto-select off clears every box.
        assertEquals("0 selected (0 B)", text(activity, R.id.txtSelected));
        assertFalse(((CountItemViewHolder) holder(activity, 1)).checkBox.isChecked());
        ((CountItemViewHolder) holder(activity, 1)).checkBox.performClick();
        assertEquals("1 selected (7 B)", text(activity, R.id.txtSelected));

        // Back to auto: the largest is kept again and the smaller one unchecked earlier is selected.
        activity.findViewById(R.id.chkAutoSelect).performClick();
        // Turning auto-select back on unticks the largest copy (7) and ticks the 2-byte copy,
        // giving 2 B.
        assertEquals("1 selected (2 B)", text(activity, R.id.txtSelected));
    }

    /**
     * Builds a section whose images are named name0.jpg, name1.jpg and so on, with the given
     * sizes. The title matches the "name (n copies)" form that the scan uses.
     */
    private static DuplicateImageFindTask.SectionItem section(String name, long... sizes) {
        List<DuplicateImageFindTask.ImageHolder> images = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            images.add(new DuplicateImageFindTask.ImageHolder(name + i + ".jpg", sizes[i]));
        }
        return new DuplicateImageFindTask.SectionItem(name + " (" + sizes.length + " copies)", images);
    }
}
