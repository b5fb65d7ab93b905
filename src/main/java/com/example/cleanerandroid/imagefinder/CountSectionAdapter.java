/*
 * Backs the duplicate-image list: each SectionItem in mList becomes one header followed by its
 * images, with no footers. Images are selected either automatically, where every image not marked
 * isBestPicture counts as selected, or by hand through isSelected. isAutoSelect decides which flag
 * the binding, counting and deletion code reads. Running totals of selected images and bytes
 * change as checkboxes toggle and as sections are closed or deleted. After each change the adapter
 * calls updateValues on its context, which must be a DuplicateImage or the cast fails. addSection
 * does not notify the list; a later setAutoSelect or other change redraws it.
 */
package com.example.cleanerandroid.imagefinder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.imagefinder.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.example.cleanerandroid.imagefinder.utils.SingleMediaScanner;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CountSectionAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder, CountFooterViewHolder> {

    /**
     * Section list; the section index used by every bind and click callback is a position here, so
     * removing an entry shifts the sections after it.
     */
    List<DuplicateImageFindTask.SectionItem> mList = new ArrayList<DuplicateImageFindTask.SectionItem>();
    protected Context context = null;
    public boolean isAutoSelect = true;
    /**
     * Running selection totals: setAutoSelect resets them, findBestPictures fills them in auto
     * mode, and checkbox clicks, section close and deleteSection adjust them; totalImagesCount is
     * filled only by findBestPictures.
     */
    private int totalSelectedCount;
    private int totalImagesCount;
    private long totalSelectedSize;
    /**
     * Thumbnail side in pixels, using the same screen-width/3 - 10 formula as CountItemViewHolder;
     * it is passed to ImageAsyncTask for each image.
     */
    private int size;

    public CountSectionAdapter(Context context) {
        super();
        this.context = context;
        this.size = PlatformUtils.getScreenWidth(context) / 3 - 10;
    }

    /**
     * Switching mode clears every total; in auto mode findBestPictures then recomputes them, while
     * manual mode starts from zero whatever isSelected flags the images already carry. The
     * DuplicateImage screen is refreshed before the list is redrawn.
     */
    public void setAutoSelect(boolean autoSelect) {
        isAutoSelect = autoSelect;
        totalImagesCount = 0;
        totalSelectedCount = 0;
        totalSelectedSize = 0;
        if (isAutoSelect) {
            findBestPictures();
        }
        ((DuplicateImage) context).updateValues();
        notifyDataSetChanged();
    }

    /**
     * Appends only, with no notify call, so the list is not redrawn until something such as
     * setAutoSelect refreshes it.
     */
    public void addSection(DuplicateImageFindTask.SectionItem sectionItem) {
        mList.add(sectionItem);
    }

    @Override
    protected int getItemCountForSection(int section) {
        return mList.get(section).getImages().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected int getSectionCount() {
        return mList.size();
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.duplicate_item_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.duplicate_item_header, parent, false);
        return new CountFooterViewHolder(view);
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.duplicate_item_image_left, parent, false);
        return new CountItemViewHolder(view);
    }

    /**
     * The header listeners capture this section's index and SectionItem as they are at bind time.
     */
    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, final int section, final int realPosition) {
        final DuplicateImageFindTask.SectionItem sectionItem = mList.get(section);
        holder.render(sectionItem.getHeader());

        // Close drops the section from the list without deleting any file, then subtracts that
        // section's selected count and size, read before removal, from the totals.
        holder.close_current_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("CountSectionAdapter.onClick " + realPosition + " " + (realPosition + sectionItem.getImages().size()));
                int curentSelectedCount = sectionItem.getSelectedImagesCount();
                long curentSelectedSize = sectionItem.getSelectedImagesSize();
                System.out.println("CountSectionAdapter.onClick " + curentSelectedCount + " " + curentSelectedSize + " ");
                mList.remove(section);
                notifyDataSetChanged();
                totalSelectedCount -= curentSelectedCount;
                totalSelectedSize -= curentSelectedSize;
                System.out.println("CountSectionAdapter.onClick " + totalSelectedCount + " " + totalSelectedSize + " ");
                ((DuplicateImage) context).updateValues();
            }
        });

        // Delete asks for confirmation only when the section has a selection, and the confirmed
        // action is DuplicateImage.deleteInAdaptorButton; with nothing selected, a toast is shown
        // instead.
        holder.delete_current_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedCount = getSelectedCount(sectionItem);
                if (selectedCount > 0) {
                    ((DuplicateImage) context).showAlertDialog(selectedCount, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((DuplicateImage) context).deleteInAdaptorButton();
                        }
                    });
                } else {
                    Toast.makeText(context, context.getString(R.string.select_images), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Walks backwards because deleteSection removes entries from mList, so the indices still to
     * visit stay valid. Sections with no selected image are kept, and an exception ends the loop
     * and is only printed.
     */
    void deleteAll() {
        try {
            for (int i = mList.size() - 1; i >= 0; i--) {
                DuplicateImageFindTask.SectionItem sectionItem = mList.get(i);
                int selectedCount = getSelectedCount(sectionItem);
                if (selectedCount > 0) {
                    deleteSection(sectionItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts by the current mode's rule: in auto mode every image not marked best, otherwise every
     * image with isSelected. A section of three images with one best gives 2 in auto mode.
     */
    private int getSelectedCount(DuplicateImageFindTask.SectionItem sectionItem) {
        int selectedCount = 0;
        for (DuplicateImageFindTask.ImageHolder img : sectionItem.getImages()) {
            if (isAutoSelect) {
                if (!img.isBestPicture) {
                    selectedCount += 1;
                }
            } else {
                if (img.isSelected) {
                    selectedCount += 1;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Deletes the files of the section's selected images by the same mode rule as getSelectedCount
     * and passes each file actually deleted to SingleMediaScanner. It then removes the section and
     * subtracts its totals. A file that fails to delete is skipped, but its section is still
     * removed.
     */
    private void deleteSection(DuplicateImageFindTask.SectionItem sectionItem) {
        try {
            int index_in_list = mList.indexOf(sectionItem);
            for (DuplicateImageFindTask.ImageHolder img : mList.get(index_in_list).getImages()) {
                if (isAutoSelect) {
                    if (!img.isBestPicture) {
                        File file = new File(img.getImagePath());
                        boolean deleted = file.delete();
                        if (deleted) {
                            new SingleMediaScanner(context, file);
                        }
                    }
                } else {

                    if (img.isSelected) {
                        File file = new File(img.getImagePath());
                        boolean deleted = file.delete();
                        if (deleted) {
                            new SingleMediaScanner(context, file);
                        }
                    }
                }
            }
            // The section's own count and size come from SectionItem, not from the mode rule
            // above, and are read before the entry leaves the list.
            int curentSelectedCount = sectionItem.getSelectedImagesCount();
            long curentSelectedSize = sectionItem.getSelectedImagesSize();
            mList.remove(index_in_list);
            totalSelectedCount -= curentSelectedCount;
            totalSelectedSize -= curentSelectedSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {
        String sectionName = "Footer " + (section + 1);
        holder.render(sectionName);
    }

    /**
     * Binds the image at (section, position): the checkbox follows the mode's selection rule, the
     * label shows the size from StringUtils.convertFileSize, and the thumbnail is requested both
     * through ImageAsyncTask on the thread pool and through Picasso.
     */
    @Override
    protected void onBindItemViewHolder(final CountItemViewHolder itemViewHolder, final int section, final int position, int relativePosition) {
        final DuplicateImageFindTask.ImageHolder img = mList.get(section).getImages().get(position);
        new ImageAsyncTask(itemViewHolder.imageView, this.size).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img.getImagePath());
        if (isAutoSelect) {
            itemViewHolder.checkBox.setChecked(!img.isBestPicture);
        } else {
            itemViewHolder.checkBox.setChecked(img.isSelected);
        }
        itemViewHolder.txt_size.setText(StringUtils.convertFileSize(img.getImageSize()).toString());
        Picasso.with(context)
                .load(img.getImagePath())
                .into(itemViewHolder.imageView);
        // In auto mode a checked box means the image is to be removed, so it clears isBestPicture;
        // in manual mode it sets isSelected. Either way, the totals rise by one image and its size
        // when checked and fall by the same when unchecked.
        itemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuplicateImageFindTask.ImageHolder curimg = mList.get(section).getImages().get(position);
                System.out.println("CountSectionAdapter.onClick " + curimg.isBestPicture);
                boolean checked = ((CheckBox) v).isChecked();
                if (isAutoSelect) {
                    curimg.isBestPicture = !checked;
                } else {
                    curimg.isSelected = checked;
                }
                System.out.println("CountSectionAdapter.onClick " + curimg.isBestPicture);
                if (checked) {
                    totalSelectedCount += 1;
                    totalSelectedSize += curimg.getImageSize();
                } else {
                    totalSelectedCount -= 1;
                    totalSelectedSize -= curimg.getImageSize();
                }
                ((DuplicateImage) context).updateValues();
            }
        });
    }

    /**
     * For each section, the largest image becomes best: the first image starts as best, a later
     * one takes over when its size is not smaller, and smaller ones are marked not best. Sizes 5,
     * 8, 8 make the third image best, since a tie goes to the later image. Each non-empty section
     * ends with exactly one best, so the selected count is the image count minus the number of
     * sections, and the selected size sums every image not marked best.
     */
    private void findBestPictures() {
        for (int i = 0; i < mList.size(); i++) {
            DuplicateImageFindTask.ImageHolder best = null;
            for (DuplicateImageFindTask.ImageHolder img : mList.get(i).getImages()) {
                if (best == null) {
                    img.isBestPicture = true;
                } else {
                    long best_size = best.getImageSize();
                    long img_size = img.getImageSize();
                    if (img_size < best_size) {
                        img.isBestPicture = false;
                        continue;
                    }
                    best.isBestPicture = false;
                    img.isBestPicture = true;
                }
                best = img;
            }
            for (DuplicateImageFindTask.ImageHolder img : mList.get(i).getImages()) {
                if (!img.isBestPicture) {
                    totalSelectedSize += img.getImageSize();
                }
            }
            totalImagesCount += mList.get(i).getImages().size();
        }
        totalSelectedCount = totalImagesCount - mList.size();
        System.out.println("CountSectionAdapter.findBestPictures " + totalImagesCount + " " + totalSelectedCount + " " + totalSelectedSize);
    }

    /**
     * Both getters return the running totals kept above; nothing is recomputed from the sections
     * when they are read.
     */
    public long getSelectedItemsSize() {
        return totalSelectedSize;
    }

    public int getSelectedCount() {
        return totalSelectedCount;
    }
}
