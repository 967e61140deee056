/*
 * Holds one lazily created instance that sizes an in-memory bitmap cache from the heap and picks a
 * thumbnail width and resolution flag from the maximum texture size reported by CollageConfig. The
 * LRU cache weighs each bitmap by its byte count, and clear() shuts down any executor and then
 * evicts every entry while holding the cache's lock.
 */
package pic.blur.collage.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import pic.blur.collage.activity.CollageConfig;

public class BitmapCache {

	private static BitmapCache instance = null;
	private int cacheSize;
	private boolean highRes;
	private ExecutorService executor = null;
	final private LruCache<String, Bitmap> bitmapCache;
	final private LinkedHashMap<String, Bitmap> bitmapMap;

	private int thumbWidth;

	private BitmapCache() {
		cacheSize = computeCacheSize();
		highRes = true;
		thumbWidth = 128;
		// A texture limit above 1440 raises thumbWidth from 128 to 868, and one below 900 turns
		// highRes off; limits from 900 to 1440 keep both defaults.
		if(CollageConfig.getMaxTextureSize() > 1440){
			thumbWidth = 868;
		}else if(CollageConfig.getMaxTextureSize() < 900){
			highRes = false;
		}
		executor = null;
		bitmapMap = new LinkedHashMap<String, Bitmap>();

		// The capacity is a byte budget, because sizeOf returns bytes; for example, a 256 MiB max
		// heap gives 8388608 bytes, or 8 MiB.
		int memClass = (int) (Runtime.getRuntime().maxMemory()
		        / 32);
		// Use 1/32nd of the available memory for this memory cache.
		bitmapCache = new LruCache<String, Bitmap>(memClass) {
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				onItemRemoved(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return sizeOfBitmap(key, value);
			}

			protected int sizeOfBitmap(String key, Bitmap value) {
				// Row stride times height, so any padding at the end of each row counts against
				// the budget.
				return value.getRowBytes() * value.getHeight();
			}

			protected void onItemRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
			}

		};
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public void clear(){
		if(executor != null){
			executor.shutdown();
			executor = null;
		}
		synchronized(bitmapCache){
			bitmapCache.evictAll();
		}
	}

	public boolean isHighRes() {
		return highRes;
	}
	private int computeCacheSize(){
		// For example, a maximum texture size of 2048 gives 256.
		return CollageConfig.getMaxTextureSize() / 8;
	}
}
