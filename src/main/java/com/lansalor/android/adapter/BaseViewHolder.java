/*
 * Caches child lookups per view. The view's tag holds a SparseArray from id to child, so each id
 * goes through findViewById once and later calls read the cache. The tag is cast to that
 * SparseArray, so it must not hold anything else.
 */
package com.lansalor.android.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 把 findViewById 的结果缓存在视图的 tag 里
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		// A null result is stored as well, so an id that is not found is searched again on the
		// next call.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
