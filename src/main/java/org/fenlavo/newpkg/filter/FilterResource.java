/*
 * An image resource whose icon, when its icon type is FILTERED, is the source bitmap run through
 * the chosen FilterType. getIconBitmap hands back the unfiltered source at once and sets
 * asyncIcon, and getAsyncIconBitmap runs FilterApplier only while no live filtered bitmap is
 * cached, storing the result for later calls. recycleBitmaps frees both bitmaps and clears the
 * fields.
 */
package org.fenlavo.newpkg.filter;

import android.graphics.Bitmap;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.resource.ImageResource;
import org.fenlavo.lib.resource.ResourceCallback;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.newpkg.filter.lib.filter.callback.FilterCallback;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;

public class FilterResource extends ImageResource {

  /**
   * With the default NOFILTER the factory builds a PassThroughFilter.
   */
  private FilterType filterType = FilterType.NOFILTER;
  private Bitmap filteredBitmap = null;

  // 首先要提供一个原始的Bitmap
  private Bitmap sourceBitmap = null;

  public FilterResource() {
  }

  public void setFilterType(FilterType filterType) {
    this.filterType = filterType;
  }

  public FilterType getFilterType() {
    return filterType;
  }

  public void setSourceBitmap(Bitmap sourceBitmap) {
    this.sourceBitmap = sourceBitmap;
  }

  @Override
  public Bitmap getIconBitmap() {
    // Icons of other types are decoded straight from assets and never touch the filter path.
    if (getIconType() != ResourceItem.LocationType.FILTERED) {
      return ImageUtils.decodeAsset(getResources(), getIconFileName());
    } else {
      // 转成异步获取
      asyncIcon = true;
      return sourceBitmap;
    }
  }

  @Override
  public void getAsyncIconBitmap(final ResourceCallback callback) {
    // A recycled filtered bitmap counts as missing, so filtering runs again.
    if (filteredBitmap == null || filteredBitmap.isRecycled()) {
      // makes sure,only one thread can execute
      try {
        synchronized (this.sourceBitmap) {
            //添加滤镜
          FilterApplier.apply(context, sourceBitmap, filterType, new FilterCallback() {
            @Override
            public void onFiltered(Bitmap bitmap) {
              filteredBitmap = bitmap;
              // 回调显示
              callback.onBitmapLoaded(filteredBitmap);
            }
          });
        }
      } catch (Exception e) {
        // Any Exception or Throwable raised while starting the filter ends the call here without
        // reaching the callback.
        return;
      } catch (Throwable e) {
        return;
      }
    }
    callback.onBitmapLoaded(filteredBitmap);

  }

  /**
   * Each bitmap is recycled only if present and not yet recycled, and its reference is then
   * dropped, so the cache check above sees null.
   */
  public void recycleBitmaps() {
    if (sourceBitmap != null && sourceBitmap.isRecycled() == false) {
      sourceBitmap.recycle();
      sourceBitmap = null;
    }

    if (filteredBitmap != null && filteredBitmap.isRecycled() == false) {
      filteredBitmap.recycle();
      filteredBitmap = null;
    }
  }
}
