/*
 * Fills a grid of fixed category tiles, each an image with a caption, from two parallel arrays
 * built in the constructor. Tapping a tile starts SquareActivity with that tile's index as its
 * "category" extra.
 */
package com.lansalor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.activity.SquareActivity;

public class MyGridAdapter extends BaseAdapter {

	private Context mContext;
	public int[] imgs;
	public String[] img_text;
	private int flag;

	public MyGridAdapter(Context mContext, int flag) {
		// Caption i goes with image i, so both arrays must keep the same length and order;
		// getCount reads only imgs.length.
		String[] img_text = { "笑星秀", "明星秀", "草根秀", "老外秀", "恶搞视频", "性感视频", "搞笑电影", "内涵视频"};
		this.mContext = mContext;
		this.flag = flag;
		int[] imgs = { R.drawable.jianren, R.drawable.mingxing, R.drawable.caogen, R.drawable.laowai, R.drawable.ergao, R.drawable.xinggan, R.drawable.gaoxiao, R.drawable.neihan, };
		this.imgs = imgs;
		this.img_text = img_text;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, because tiles carry no data object beyond their
		// array slots.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
		}
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		TextView tv = BaseViewHolder.get(convertView, R.id.it_item);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The category sent is the tile index, 0 to 7 for the eight tiles built here.
				final int category = position;
				Intent intent = new Intent(mContext, SquareActivity.class);
				intent.putExtra("category", category);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
				// Activity; EXCLUDE_FROM_RECENTS keeps the started task out of the recent-apps
				// list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
