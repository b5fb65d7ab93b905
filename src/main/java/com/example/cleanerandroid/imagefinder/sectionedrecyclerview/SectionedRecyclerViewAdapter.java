/*
 * Flattens sections into RecyclerView rows. Each section takes one header row,
 * getItemCountForSection item rows and, when hasFooterInSection is true, one footer row.
 * getItemCount, locate and onBindViewHolder all walk the sections from the start on every call, so
 * each lookup costs time in proportion to the number of sections and always matches the subclass's
 * current counts. The view type decides which create method builds a holder, and onBindViewHolder
 * casts the holder back to H, F or VH from the same row position.
 */
package com.example.cleanerandroid.imagefinder.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter over sections. Each section is a header, its items, then an optional footer, laid out
 * one after another. Positions are worked out from the section counts on each call, so a subclass
 * only has to call notifyDataSetChanged after changing its sections.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder passes these values on to the subclass's create methods as viewType.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section, int adapterPosition);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position, int adapterPosition);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            // For example, sections of 2 and 3 items with no footers give 3 + 4 = 7 rows.
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return count;
    }

    /**
     * Returns {section, offset}: offset 0 is the header, 1..n the items, n + 1 the footer.
     */
    private int[] locate(int position) {
        // With sections of 2 and 3 items and no footers, position 4 goes past section 0's 3 rows
        // and drops to 1, so the method returns {1, 1}: the first item of section 1.
        for (int s = 0; s < getSectionCount(); s++) {
            int rows = 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
            if (position < rows) {
                return new int[]{s, position};
            }
            position -= rows;
        }
        // The message carries what is left of position after subtracting the earlier sections, not
        // the row that was asked for.
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    public boolean isSectionHeaderPosition(int position) {
        // Every section has a header, so offset 0 always means a header row.
        return locate(position)[1] == 0;
    }

    private boolean isSectionFooterPosition(int position) {
        int[] at = locate(position);
        // For a section without a footer, the offset never reaches n + 1 because that section has
        // only n + 1 rows, so this is true only when a footer exists.
        return at[1] == getItemCountForSection(at[0]) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so a section with no items and no footer still resolves to
        // its header.
        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        }
        return isSectionFooterPosition(position) ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == 0) {
            onBindSectionHeaderViewHolder((H) holder, at[0], position);
        } else if (at[1] == getItemCountForSection(at[0]) + 1) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            // Subtracting one turns offsets 1..n into a 0-based item index, and the flat position
            // is passed on unchanged.
            onBindItemViewHolder((VH) holder, at[0], at[1] - 1, position);
        }
    }
}
