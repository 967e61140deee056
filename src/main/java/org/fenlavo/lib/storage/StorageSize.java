/*
 * Returns the free space on external storage in kilobytes, or 0 when that storage is not mounted.
 * It reads block size and free block count from StatFs, using the long-returning getters on API 18
 * and above and the deprecated int getters below that.
 */
package org.fenlavo.lib.storage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class StorageSize {
	
	public static long getAvailableSpaceKb() {
        long result=0;
        if(!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))){
            // storage not mounted
        	return result;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath()); 
        
        // The long getters exist only from API 18 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	result = getAvailableKbApi18(stat);
        } else {
        	result = getAvailableKbLegacy(stat);
        }
        
        return result;
	}
	
	@SuppressWarnings("deprecation")
	private static long getAvailableKbLegacy(StatFs stat) {
		long result = 0;
		// The int results are widened to long before the multiplication, so large volumes do not
		// overflow.
		long blockSize = stat.getBlockSize();   
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks(); 
        // The product is taken before dividing, so 4096-byte blocks times 1,000,000 free blocks
        // gives 4,000,000 KB. Integer division drops any partial kilobyte.
        result = blockSize * availableBlocks/1024;
        return result;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static long getAvailableKbApi18(StatFs stat) {
		long result = 0;
		long blockSize = stat.getBlockSizeLong();   
        long availableBlocks = stat.getAvailableBlocksLong(); 
        result = blockSize * availableBlocks/1024;
        return result;
	}

}
