/*
 * Supplies section headers that show a text title for a sectioned RecyclerView adapter, so
 * subclasses only give each section's title and their item holders. Headers are inflated from a
 * layout whose title view id comes from two overridable getters, and footers are turned off.
 */
package com.example.cleanerandroid.imagefinder.sectionedrecyclerview;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.cleanerandroid.R;

public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder>
	extends SectionedRecyclerViewAdapter<HeaderViewHolder, VH, RecyclerView.ViewHolder> {

	/************************************************************
	 * ABSTRACT METHODS
	 ************************************************************/

	protected abstract String getSectionHeaderTitle(int section);

	/************************************************************
	 * SECTION HEADERS
	 ************************************************************/

	@Override
	protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
		// Passing false for attachToRoot lets the RecyclerView attach the view itself, while the
		// parent still supplies layout params.
		View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResource(), parent, false);
		return new HeaderViewHolder(view, getTitleTextID());
	}

	@Override
	protected void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section, int expanded) {
		// The expanded argument is ignored; only the section index selects the title.
		holder.render(getSectionHeaderTitle(section));
	}

	@LayoutRes
	protected int getLayoutResource() {
		return R.layout.view_header;
	}

	@IdRes
	protected int getTitleTextID() {
		return R.id.title_text;
	}

	/************************************************************
	 * SECTION FOOTERS
	 ************************************************************/

	@Override
	protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
		// No footer holder is built; hasFooterInSection below reports no footer for any section.
		return null;
	}

	@Override
	protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

	}

	@Override
	protected boolean hasFooterInSection(int section) {
		return false;
	}

}
