/*
 * Fills ImageViews with images fetched from URLs, looking in three places in turn. The first is an
 * in-memory map, then a file in the cache folder named by the URL's hashCode, and last a download
 * into that file. DisplayImage answers at once from memory; otherwise it shows the placeholder and
 * queues the request. The single loader thread takes requests in order, decodes each one, stores
 * the bitmap in the map and posts it to the UI thread. Call stopThread when the owner is
 * destroyed.
 */
package com.syterio.mymusic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shows row images from their URLs. Bitmaps are kept in memory and as files in MyMusic on
 * external storage when it is mounted, otherwise in the app's cache dir (the folder that
 * MusicStoreActivity.onDestroy clears). One background thread loads the queued images.
 */
public class ImageLoader {

	/**
	 * Guarded by synchronizing on itself, because the loader thread writes to it while the UI
	 * thread reads it.
	 */
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final LinkedBlockingQueue<ImageToLoad> queue = new LinkedBlockingQueue<ImageToLoad>();
	private final File cacheDir;
	private final Thread loaderThread = new Thread() {
		public void run() {
			try {
				while (true) {
					// take blocks until a request arrives. An interrupt while it waits throws
					// InterruptedException, which ends the loop.
					final ImageToLoad item = queue.take();
					final Bitmap bitmap = getBitmap(item.url);
					// A failed download or an undecodable file gives null. The request is then
					// dropped without retry, and the row keeps its placeholder.
					if (bitmap == null)
						continue;
					synchronized (cache) {
						cache.put(item.url, bitmap);
					}
					// ImageView may only be changed on the UI thread, so the bitmap is handed over
					// through the activity stored in the request.
					item.activity.runOnUiThread(new Runnable() {
						public void run() {
							// A recycled row may already show another url.
							if (item.url.equals(item.imageView.getTag()))
								item.imageView.setImageBitmap(bitmap);
						}
					});
				}
			} catch (InterruptedException e) {
				// stopThread ends the loader.
			}
		}
	};

	public ImageLoader(Context context) {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "MyMusic");
		else
			cacheDir = context.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		// Runs one step below normal priority, so decoding competes less with the UI thread.
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		loaderThread.start();
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder is set first, so a recycled row does not keep showing the previous row's
		// image while this one loads.
		imageView.setImageResource(R.drawable.img1);
		// A null or empty URL shows only the placeholder. The same URL can be queued more than
		// once before it loads; the later request then finds the file on disk and skips the
		// download.
		if (url != null && url.length() > 0)
			queue.add(new ImageToLoad(url, activity, imageView));
	}

	private Bitmap getBitmap(String url) {
		// The file is named by the URL's hashCode, so a later call with the same URL decodes the
		// stored file instead of downloading again.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1)
					out.write(buffer, 0, count);
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// The partial file is deleted on failure so that a later attempt downloads again
				// rather than decoding a truncated image.
				file.delete();
				return null;
			}
		}
		// decodeFile returns null when the file is not a readable image.
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void stopThread() {
		// The thread ends at once if it is waiting on the queue, or at its next wait otherwise. A
		// Thread cannot be started twice, so this loader shows no more images after this call.
		loaderThread.interrupt();
	}

	/**
	 * One queued request: the URL, the activity whose UI thread receives the result, and the view
	 * to fill.
	 */
	private static class ImageToLoad {
		final String url;
		final Activity activity;
		final ImageView imageView;

		ImageToLoad(String url, Activity activity, ImageView imageView) {
			this.url = url;
			this.activity = activity;
			this.imageView = imageView;
		}
	}
}
