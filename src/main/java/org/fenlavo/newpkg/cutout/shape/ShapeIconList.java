/*
 * Keeps one shared, lazily built list of ten shape entries and serves them by index through the
 * ResourceProvider count and item methods. The first call to getInstance builds the list from the
 * Context it is given, and every later call returns that same list whatever Context it passes.
 * Each entry is made by createIcon with asset locations for both its icon and its image.
 */
package org.fenlavo.newpkg.cutout.shape;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ImageResource;
import org.fenlavo.lib.resource.ResourceProvider;

public class ShapeIconList implements ResourceProvider
{
    /**
     * Holds the list built on the first getInstance call and is never reset, so it lasts as long
     * as the class stays loaded.
     */
    private static ShapeIconList instance = null;

    private List<ResourceItem> icons = new ArrayList<ResourceItem>();


    public static ShapeIconList getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ShapeIconList(context);
        }
        return instance;
    }

    /**
     * Adds entries S1 to S10 in this order, so position 0 is S1 and position 9 is S10; each entry
     * uses the same file path for its icon and its image.
     */
    private ShapeIconList(Context context)
    {
        icons.add(createIcon(context, "S1", "shape/icon/01.png", "shape/icon/01.png"));
        icons.add(createIcon(context, "S2", "shape/icon/02.png", "shape/icon/02.png"));
        icons.add(createIcon(context, "S3", "shape/icon/03.png", "shape/icon/03.png"));
        icons.add(createIcon(context, "S4", "shape/icon/04.png", "shape/icon/04.png"));
        icons.add(createIcon(context, "S5", "shape/icon/05.png", "shape/icon/05.png"));
        icons.add(createIcon(context, "S6", "shape/icon/06.png", "shape/icon/06.png"));
        icons.add(createIcon(context, "S7", "shape/icon/07.png", "shape/icon/07.png"));
        icons.add(createIcon(context, "S8", "shape/icon/08.png", "shape/icon/08.png"));
        icons.add(createIcon(context, "S9", "shape/icon/09.png", "shape/icon/09.png"));
        icons.add(createIcon(context, "S10", "shape/icon/10.png", "shape/icon/10.png"));
    }

    /**
     * Marks both files as ASSERT locations and keeps the Context on the item, presumably for
     * loading them later.
     */
    private ImageResource createIcon(Context context, String name, String iconFileName, String imageFileName)
    {
        ImageResource icon = new ImageResource();
        icon.setContext(context);
        icon.setIconType(ResourceItem.LocationType.ASSERT);
        icon.setImageType(ResourceItem.LocationType.ASSERT);

        icon.setName(name);
        icon.setIconFileName(iconFileName);
        icon.setImageFileName(imageFileName);

        return icon;
    }

    @Override
    public int getCount()
    {
        return icons.size();
    }

    /**
     * Valid positions run from 0 to getCount() - 1; any other value makes the ArrayList throw
     * IndexOutOfBoundsException.
     */
    @Override
    public ResourceItem getItem(int position)
    {
        return icons.get(position);
    }

}
