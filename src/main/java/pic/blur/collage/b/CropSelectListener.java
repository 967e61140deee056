package pic.blur.collage.b;

import pic.blur.collage.crop.CropItem;

/**
 * Choice of a crop item in a crop list.
 */
public interface CropSelectListener {
    /**
     * Called with the crop item picked in the list.
     */
    void onCropSelected(CropItem item);
}
