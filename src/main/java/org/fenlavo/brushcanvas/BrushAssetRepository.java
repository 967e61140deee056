/*
 * Lazily built singleton that turns each entry listed under the brush/backimg asset folder into an
 * ImageBrushRes with the same fixed settings, and serves them by index through the
 * ResourceProvider methods. The list is filled once in the private constructor, and getItem and
 * getBrush both read it; an index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
 */
package org.fenlavo.brushcanvas;

import android.content.Context;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.lib.resource.ResourceProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrushAssetRepository implements ResourceProvider {

    List<BrushRes> brushes = new ArrayList<BrushRes>();
    private Context context;

    /** Resource Cache */
    private static BrushAssetRepository instance;

    @Override
    public ResourceItem getItem(int n) {
        return getBrush(n);
    }

    private BrushAssetRepository(Context context) {
        this.context = context;

        // One icon width, taken from DensityUtil.dip2px for 120, is shared by every brush.
        int brushIconWidth = DensityUtil.dip2px(context, 120.0f);

        try {
            // If listing the folder throws IOException, the trace is printed and the repository
            // keeps whatever brushes were added before the failure, possibly none.
            String[] assetFiles = context.getAssets().list("brush/backimg");
            for (String assetFile: assetFiles) {
                String category = "S1";
                // Example: an asset "leaf.png" becomes "brush/backimg/leaf.png", used both as the
                // main icon and as the single extra icon.
                String fileName = "brush/backimg/" + assetFile;
                String iconFileName = fileName;
                int colum = 1;
                int count = 2;
                boolean mirror = false;
                float hardness = 0.08f;
                int brushSize = 255;

                brushes.add(createBrush(category, fileName,
                        new String[]{iconFileName}, colum, count, mirror, hardness, brushSize, brushIconWidth));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context from the call that creates the instance is kept; Context arguments on later
     * calls are ignored.
     */
    public static BrushAssetRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BrushAssetRepository(context);
        }
        return instance;
    }

    protected BrushRes createBrush(String typeTitle, String iconFile, String[] extraIconFiles,
            int colum, int count, boolean mirror, float hardness, int brushSize, int brushIconWidth) {
        ImageBrushRes imageBrush = new ImageBrushRes();
        imageBrush.setContext(context);
        imageBrush.setName(typeTitle);
        imageBrush.setIconFileName(iconFile);
        imageBrush.setIconType(LocationType.ASSERT);

        for (String extraIconFile : extraIconFiles) {
            if (extraIconFile != null) {
                imageBrush.addExtraIcon(extraIconFile);
            }
        }
        imageBrush.setIconType(LocationType.ASSERT);

        // The colum argument goes to setCount and count to setSpacing, so the constructor's values
        // give count 1 and spacing 2.
        imageBrush.setCount(colum);
        imageBrush.setSpacing(count);
        imageBrush.setMirrored(mirror);
        imageBrush.setHardness(hardness);
        imageBrush.setBrushSize(brushSize);
        imageBrush.setIconSize(brushIconWidth);

        return imageBrush;
    }

    @Override
    public int getCount() {
        return brushes.size();
    }

    public BrushRes getBrush(int index) {
        return brushes.get(index);
    }
}
