/*
 * Loads drawables in the background and caches them in memory through soft references keyed by the
 * request object: a String key is an image URL, an Integer key is a resource id. loadDrawable
 * returns a cached drawable at once; otherwise it returns null, loads on a new thread and hands
 * the result, which may be null, to the callback on the thread that made the request.
 * loadImageFromUrl keeps a copy of each download on disk, so a URL fetched once is later read from
 * that file.
 */
package com.fenlavan.newhawk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.fenlavan.newhawk.R;
import com.fenlavan.newhawk.utils.ImageUrlMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	/**
	 * Synchronized because the worker threads write entries while the calling thread reads them;
	 * the garbage collector may clear a soft value, and a cleared entry simply counts as a miss.
	 */
	private Map<Object, SoftReference<Drawable>> imageCache;
	private Context context;

	public AsyncImageLoader(Context context) {
		imageCache = Collections.synchronizedMap(new HashMap<Object, SoftReference<Drawable>>());
		this.context = context;
	}

	public Drawable loadDrawable(final Object object,
			final ImageCallback imageCallback) {
		if (imageCache.containsKey(object)) {
			SoftReference<Drawable> softReference = imageCache.get(object);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Binds to the looper of the calling thread, so loadDrawable must be called from a thread
		// with a looper, usually the UI thread, for the callback to run there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, object);
			}
		};

		new Thread() { 
			@Override
			public void run() {
				Drawable drawable = null;
				if (object instanceof String) {
					drawable = loadImageFromUrl((String) object);
				} else {
					// Any key that is neither a String nor an Integer fails this cast on the
					// worker thread, and no callback is sent.
					if ((Integer) object != 0) {
						drawable = context.getResources().getDrawable(
								(Integer) object);
					} else {
						drawable = context.getResources().getDrawable(
								R.drawable.ic_launcher);
					}
				}
				if (drawable != null) {
					imageCache.put(object, new SoftReference<Drawable>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	/**
	 * Reads the disk copy when one exists. Otherwise it streams the URL into that file in
	 * 1024-byte chunks (a 2500-byte image needs at least three reads) and then calls itself once
	 * more to decode from the now-present file. It returns null on a bad URL or an I/O failure.
	 */
	public static Drawable loadImageFromUrl(String path) {
		Drawable d = null;
		String cachePath = ImageUrlMethod.getImageCachePath(path);
		File descFile = new File(cachePath);
		if (descFile.exists()) {
			d = Drawable.createFromPath(cachePath);
			return d;
		}

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(path);
			is = url.openStream();
			fos = new FileOutputStream(cachePath);
			byte[] buffer = new byte[1024];
			int n = 0;
			while ((n = is.read(buffer)) != -1) {
				fos.write(buffer, 0, n);
			}
			fos.flush();
			return loadImageFromUrl(path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			descFile.delete(); // 下载中断的不完整文件不留在缓存中
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, Object object);
	}
}
