/*
 * Binds a list of maps to row views through SimpleAdapter, with two changes: each image column is
 * treated as a file path and loaded as a Drawable, and every row view gets the one touch listener
 * passed to the constructor.
 */
package com.fenlavan.newhawk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/*
 * 图片为缩略图文件路径的SimpleAdapter,每一项都设置触摸监听
 */
public class MyDrawableSimpleAdapter extends SimpleAdapter {
	private View.OnTouchListener onTouchListener;

	public MyDrawableSimpleAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to, View.OnTouchListener onTouchListener) {
		super(context, data, resource, from, to);
		this.onTouchListener = onTouchListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The listener is set on every call, so a recycled convertView that came back from
		// super.getView also gets it again.
		view.setOnTouchListener(onTouchListener);
		return view;
	}

	/**
	 * Drawable.createFromPath returns null when the file can't be decoded, so that row's ImageView
	 * then shows no image.
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
		// value是缩略图文件的路径
		v.setImageDrawable(Drawable.createFromPath(value));
	}
}
