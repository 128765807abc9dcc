/*
 * Fills each row of a list or grid from a linked list of maps: from[i] names the map key whose
 * value goes into the view with id to[i]. TextViews get the value's text, with the "price" key
 * drawn struck through. ImageViews are tagged with their value and filled through
 * AsyncImageLoader, so an image that finishes late finds its view again by tag.
 */
package com.fenlavan.newhawk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.newhawk.R;

import java.util.LinkedList;
import java.util.Map;

public class MyAsyncAdapter extends BaseAdapter {
	private Context context;

	private LinkedList<Map<String, Object>> list;

	private int resourceId;

	private String[] from;

	private int[] to;

	/**
	 * Shared scratch reference to the current row's views; getView reassigns it for every row.
	 */
	private View[] view;

	private AsyncImageLoader asyncImageLoader;

	LayoutInflater layoutInflater;

	/**
	 * Parent list or grid; the load callback searches it by tag, so the adapter must be given the
	 * view it is attached to.
	 */
	private View listOrGridView;

	public MyAsyncAdapter(Context context,
			LinkedList<Map<String, Object>> list, int resourceId,
			String[] from, int[] to, View listOrGridView) {
		super();
		this.context = context;
		this.resourceId = resourceId;
		this.list = list;
		this.from = from;
		this.to = to;
		this.listOrGridView = listOrGridView;
		this.asyncImageLoader = new AsyncImageLoader(context);
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refresh(LinkedList<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends in place without calling notifyDataSetChanged, so callers must trigger the refresh
	 * themselves.
	 */
	public void addItems(LinkedList<Map<String, Object>> list) {
		this.list.addAll(this.list.size(), list);
	}

	public LinkedList<Map<String, Object>> getAllData() {
		return this.list;
	}

	public int getCount() {
		return list.size();
	}

	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(resourceId, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		// Index i pairs from[i] with to[i], so from must not be longer than to.
		Map<String, Object> m = list.get(position);
		view = viewCache.view;
		for (int i = 0; i < from.length; i++) {
			Object d = m.get(from[i]);
			if (view[i] instanceof TextView) {
				if (from[i].equals("price")) {
					// The "price" value must be a String; other keys only need a non-null value
					// for toString.
					SpannableStringBuilder builder = new SpannableStringBuilder(
							(String) d);
					StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
					builder.setSpan(strikethroughSpan, 0, builder.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					((TextView) view[i]).setText(builder);
				} else {
					((TextView) view[i]).setText(d.toString());
				}
			} else if (view[i] instanceof ImageView) {
				ImageView imageview = ((ImageView) view[i]);
				// The tag is also the cache key. If this row is recycled before the load ends, its
				// tag changes, findViewWithTag misses, and the late image is dropped instead of
				// landing in the wrong row.
				imageview.setTag(d);
				Drawable cacheDrawable = asyncImageLoader.loadDrawable(d,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									Object object) {
								ImageView buttonImg = (ImageView) listOrGridView
										.findViewWithTag(object);
								if (buttonImg != null) {
									buttonImg.setImageDrawable(imageDrawable);
								}
							}
						});
				if (imageview != null) {
					if (cacheDrawable == null) {
						// Placeholder shown until the callback delivers the real image.
						imageview.setImageResource(R.drawable.loading);
					} else {
						imageview.setImageDrawable(cacheDrawable);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Holder of the row being bound, stored on each row view as its tag so a recycled row skips
	 * findViewById.
	 */
	private ViewCache viewCache;

	private final class ViewCache {
		public View[] view;
		private View baseView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
			this.view = new View[to.length];
			for (int i = 0; i < view.length; i++) {
				// Inside this class, view is the array just allocated and every slot is still
				// null, so each slot is always looked up with findViewById.
				this.view[i] = (view[i] == null ? baseView
						.findViewById(to[i]) : view[i]);
			}
		}
	}

}
