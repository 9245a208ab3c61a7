package com.lansalor.android.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter contract for a wheel view. Items are indexed from 0 to getItemsCount() - 1, and
 * observers are notified when that data changes.
 */
public interface WheelViewAdapter {

	/**
	 *  Register an observer that is called when changes happen to the data used by this adapter.
	 *  @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 *  Unregister an observer that has previously been registered with this adapter via
	 *  {@link #registerDataSetObserver}
	 *  @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
	 * Get a View that displays the data at the specified position in the data set. You can either create a View manually or inflate it from an XML layout file.
	 * When the View is inflated, the parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
	 * @param index The position of the item within the adapter's data set of the item whose view we want.
	 * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using.
	 * It is not possible to convert this item to a ViewGroup because it can be an instance of a TextView (e.g. for an empty item).
	 * @param parent The parent that this view will eventually be attached to
	 * @return Returns a View corresponding to the data at the specified position.
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	/**
	 * Supplies the view used for an empty slot, which may be a plain TextView rather than a
	 * ViewGroup, so callers must not assume a container.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Returns number of items
	 * @return Returns the number of items.
	 */
	int getItemsCount();
}
