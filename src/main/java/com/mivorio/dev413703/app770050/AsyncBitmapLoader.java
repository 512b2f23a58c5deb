/*
 * Loads asset bitmaps on a background thread and returns them through callbacks posted to the
 * Handler of the thread that built the loader. load() answers from the soft-reference cache when
 * it can, else queues a request and starts a worker if none runs; the worker drains the queue in
 * order, decoding, caching and posting each result, then exits.
 */
package com.mivorio.dev413703.app770050;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * AsyncBitmapLoader is lightweight class used to asynchronously load the bitmap for a given asset path.  The callback is posted
 * to the handler of the thread that created the loader.
 */
public class AsyncBitmapLoader {

	public interface LoadCallback {
		public void onLoaded(BitmapDrawable bitmap);
	}
	
	protected static interface BitmapCache {
		public Bitmap get(String url);
		public void put(String url, Bitmap bitmap);
		public boolean contains(String url);
	}
	
	protected static final class SoftBitmapCache implements BitmapCache {
		/**
		 * Soft references let cached bitmaps be reclaimed under memory pressure. The map is read on
		 * the loader's thread and written by the worker, so each access holds its lock.
		 */
		private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();
		
		public final synchronized Bitmap get(String url) {
			// An absent url gives a null reference here, so callers check contains first, as load
			// and the worker do.
			return bitmaps.get(url).get();
		}
		
		public final synchronized void put(String url, Bitmap bitmap) {
			bitmaps.put(url, new SoftReference<Bitmap>(bitmap));
		}
		
		public final synchronized boolean contains(String url) {
			return bitmaps.containsKey(url);
		}
	}
	
	private final class LoadWorker implements Runnable {
		public final void run() {
			// A worker that has just cleared thread may still be leaving run(); locking the shared
			// worker makes a newly started thread wait for it, so requests are handled one at a
			// time.
			synchronized (this) {
				while (true) {
					final LoadRequest request;
					// Checked and cleared under the lock load() queues under, so that a request
					// queued as this worker leaves starts a new one.
					synchronized (pending) {
						if (pending.isEmpty()) {
							thread = null;
							break;
						}
						request = pending.remove(0);
					}
					if (request == null) {
						break;
					}
					// A url cached since it was queued is served without reopening the asset; the
					// posted task rereads the cache, so a bitmap reclaimed meanwhile gets no
					// callback.
					if (cache.contains(request.url) && cache.get(request.url) != null) {
						handler.post(new Runnable() {
							public void run() {
								if (request.callback != null) {
									final Bitmap bitmap = cache.get(request.url);
									if (bitmap != null) {
										request.callback.onLoaded(new BitmapDrawable(bitmap));
									}
								}
							}
						});
						continue;
					}
					Context context = null;
					if (contextRef != null) {
						context = contextRef.get();
					}
					// If the context has been collected the request is dropped with no callback.
					if (context != null) {
						try {
							final InputStream is = context.getResources().getAssets().open(request.url);
							try {
								final Bitmap bitmap = TextureLimits.decodeBitmap(is);
								if (bitmap != null) {
									cache.put(request.url, bitmap);
									final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
									handler.post(new Runnable() {
										public void run() {
											if (request.callback != null) {
												request.callback.onLoaded(drawable);
											}
										}
									});
								}
							}
							finally {
								// Closes the stream even when decoding throws; an IOException from
								// opening or closing drops the request silently.
								is.close();
							}
						}
						catch(IOException e) {
						}
					}
				}
			}
		}
	}
	
	final class LoadRequest {
		final String url;
		final LoadCallback callback;
		
		public LoadRequest(String url, LoadCallback callback) {
			this.url = url;
			this.callback = callback;
		}
	}
	
	private static final String TAG = AsyncBitmapLoader.class.getName();
	private final Handler handler = new Handler();
	private final ArrayList<LoadRequest> pending;
	final BitmapCache cache;
	private final LoadWorker worker = new LoadWorker();
	private WeakReference<Context> contextRef = null;
	
	/**
	 * Guarded by pending's lock, like the queue, so load starts a worker just when the last has
	 * quit.
	 */
	private Thread thread = null;

	private AsyncBitmapLoader(BitmapCache cache, Context context) {
		super();
		this.cache = cache;
		pending = new ArrayList<LoadRequest>();
		contextRef = new WeakReference<Context>(context);
	}

	public static AsyncBitmapLoader create(Context context) {
		return new AsyncBitmapLoader(new SoftBitmapCache(), context);
	}

	/**
	 * A hit returns the drawable at once with no callback; a miss returns null and the callback
	 * fires later on the handler's thread, one queued request per call even for a repeated url.
	 */
	public BitmapDrawable load(String url, LoadCallback callback) {
		if (cache.contains(url)) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}
		final LoadRequest request = new LoadRequest(url, callback);
		synchronized (pending) {
			pending.add(request);
			if (thread == null) {
				thread = new Thread(worker);
				thread.start();
			}
		}
		return null;
	}

}
