/*
 * Builds a fixed, lazily created set of stamp brushes from bundled asset images and serves them by
 * index through the resource provider interface. getInstance creates the one library on its first
 * call, and the constructor registers nine brushes in display order. Each brush comes from
 * createBrush, which configures a StampBrush2 with a preview icon, one asset path per frame, grid
 * size, rotation, scale and alpha. getItem and getBrush read the same list, so their indices match
 * getCount.
 */
package org.fenlavo.brushcanvas;

import android.content.Context;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class BrushLibrary implements ResourceProvider {
    /**
     * Shared library; it keeps the Context from whichever call created it.
     */
    private static BrushLibrary instance;
    List<BrushRes> brushes = new ArrayList<>();
    private Context context;

    @Override
    public ResourceItem getItem(int index) {
        return getBrush(index);
    }

    /**
     * Not synchronized; only the first call's context is used, and contexts passed later are
     * ignored.
     */
    public static BrushLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new BrushLibrary(context);
        }
        return instance;
    }

    private BrushLibrary(Context context) {
        this.context = context;
        // Each entry passes one row and as many columns as it has frame paths, so StampBrush2.load
        // allocates exactly one tile slot per frame; for example S8 lists two paths with columns
        // 2. S1 uses scale 0.08, so its stamps come out smaller than the 0.12 of the others.
        brushes.add(createBrush("S1", "brush/logo/pcb_02.jpg", new String[]{"brush/newpick/pcb_chun1.png", "brush/newpick/pcb_chun2.png", "brush/newpick/pcb_chun3.png"}, 1, 3, true, 0.08F, 160));
        brushes.add(createBrush("S2", "brush/logo/pcb_01.jpg", new String[]{"brush/newpick/pcb_heart1.png", "brush/newpick/pcb_heart2.png", "brush/newpick/pcb_heart3.png", "brush/newpick/pcb_heart4.png", "brush/newpick/pcb_heart5.png"}, 1, 5, true, 0.12F, 160));
        brushes.add(createBrush("S4", "brush/logo/pcb_04.jpg", new String[]{"brush/newpick/pcb_ying1.png", "brush/newpick/pcb_ying2.png", "brush/newpick/pcb_ying3.png", "brush/newpick/pcb_ying4.png"}, 1, 4, true, 0.12F, 160));
        brushes.add(createBrush("S5", "brush/logo/pcb_05.jpg", new String[]{"brush/newpick/pcb_other1.png", "brush/newpick/pcb_other2.png", "brush/newpick/pcb_other3.png", "brush/newpick/pcb_other4.png", "brush/newpick/pcb_other5.png"}, 1, 5, true, 0.12F, 160));
        brushes.add(createBrush("S6", "brush/logo/pcb_06.jpg", new String[]{"brush/newpick/pcb_shape1.png", "brush/newpick/pcb_shape2.png", "brush/newpick/pcb_shape3.png", "brush/newpick/pcb_shape4.png", "brush/newpick/pcb_shape5.png"}, 1, 5, true, 0.12F, 160));
        brushes.add(createBrush("S7", "brush/logo/pcb_07.jpg", new String[]{"brush/newpick/pcb_zha1.png", "brush/newpick/pcb_zha2.png", "brush/newpick/pcb_zha3.png", "brush/newpick/pcb_zha4.png", "brush/newpick/pcb_zha5.png"}, 1, 5, true, 0.12F, 160));
        brushes.add(createBrush("S8", "brush/logo/pcb_08.jpg", new String[]{"brush/newpick/pcb_lightheart1.png", "brush/newpick/pcb_lightheart2.png"}, 1, 2, true, 0.12F, 160));
        brushes.add(createBrush("S9", "brush/logo/pcb_09.jpg", new String[]{"brush/newpick/pcb_myheart1.png", "brush/newpick/pcb_myheart2.png", "brush/newpick/pcb_myheart3.png", "brush/newpick/pcb_myheart4.png", "brush/newpick/pcb_myheart5.png"}, 1, 5, true, 0.12F, 160));
        brushes.add(createBrush("S10", "brush/logo/pcb_10.jpg", new String[]{"brush/newpick/pcb_reheart1.png", "brush/newpick/pcb_reheart2.png", "brush/newpick/pcb_reheart3.png", "brush/newpick/pcb_reheart4.png", "brush/newpick/pcb_reheart5.png"}, 1, 5, true, 0.12F, 160));
    }

    /**
     * Only configures the brush; no bitmap is decoded here, so StampBrush2.load must run before it
     * can draw. Null entries in the path array are skipped, and the order of the remaining paths
     * fixes each frame's tile index.
     */
    protected BrushRes createBrush(String name, String iconFileName, String[] iconPath256, int rows, int columns, boolean rotate, float scale, int alpha) {
        StampBrush2 brush = new StampBrush2();
        brush.setContext(context);
        brush.setName(name);
        brush.setIconFileName(iconFileName);
        brush.setIconType(ResourceItem.LocationType.ASSERT);
        for (String iconPath : iconPath256) {
            if (iconPath != null)
                brush.addIconPath(iconPath);
        }
        brush.setIconType(ResourceItem.LocationType.ASSERT);
        brush.setRows(rows);
        brush.setColumns(columns);
        brush.setRotate(rotate);
        brush.setScale(scale);
        brush.setAlpha(alpha);
        return brush;
    }

    @Override
    public int getCount() {
        return brushes.size();
    }

    /**
     * Throws for any index outside 0 to getCount() minus one.
     */
    public BrushRes getBrush(int index) {
        return brushes.get(index);
    }
}
