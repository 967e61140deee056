/*
 * Builds one shared list of cutout items and serves it by position through ResourceProvider. The
 * private constructor fills the list once: the drawing entry with resource icons comes first, then
 * one entry per shape whose icon, mask and selected icon come from assets. Every later getInstance
 * call returns that same list, and getCount and getItem only read it.
 */
package midatix.github.com.diy_sticker.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import photoeditor.collagemaker.blur.R;

/**
 * The cutout shapes: item 0 is free-hand drawing, items 1 to SHAPE_COUNT are the shapes whose mask
 * is shape/res/NN.png and whose outline is shape/path/N.xml (CutoutView reads both by index).
 */
public class DiyShapeManager implements ResourceProvider {

    /**
     * Ten shapes plus the drawing entry, so getCount returns 11.
     */
    private static final int SHAPE_COUNT = 10;
    private static DiyShapeManager instance;
    private List<DiyShapeItem> items = new ArrayList<DiyShapeItem>();

    /**
     * Created lazily on the first call; later calls ignore their context argument.
     */
    public static DiyShapeManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds on to no activity.
            instance = new DiyShapeManager(context.getApplicationContext());
        }
        return instance;
    }

    private DiyShapeManager(Context context) {
        Resources res = context.getResources();
        DiyShapeItem draw = new DiyShapeItem();
        draw.setContext(context);
        draw.setName("draw");
        draw.setIconType(ResourceItem.LocationType.RES);
        draw.setIconID(R.drawable.pcb_diy_cut_0);
        draw.setIconDraw(res.getDrawable(R.drawable.pcb_diy_cut_0));
        draw.setSelecticonDraw(res.getDrawable(R.drawable.pcb_diy_cut_selected_0));
        items.add(draw);

        for (int i = 1; i <= SHAPE_COUNT; i++) {
            // Locale.US keeps ASCII digits on any device locale: i = 3 gives "03", i = 10 gives
            // "10".
            String number = String.format(Locale.US, "%02d", i);
            DiyShapeItem shape = new DiyShapeItem();
            shape.setContext(context);
            shape.setName("shape" + number);
            shape.setIconType(ResourceItem.LocationType.ASSERT);
            shape.setIconFileName("shape/icon/" + number + ".png");
            shape.setImageType(ResourceItem.LocationType.ASSERT);
            shape.setImageFileName("shape/res/" + number + ".png");
            // When decoding fails, both icon drawables stay null, but the item is still added so
            // positions keep matching the mask numbers.
            Bitmap icon = ImageUtils.decodeAsset(res, shape.getIconFileName());
            if (icon != null) {
                shape.setIconDraw(new BitmapDrawable(res, icon));
                shape.setSelecticonDraw(new BitmapDrawable(res, framed(icon)));
            }
            items.add(shape);
        }
    }

    /** A copy of the icon with a frame around it, the selected look. */
    private static Bitmap framed(Bitmap icon) {
        // A mutable copy is needed before a Canvas can draw on it, and the plain icon keeps the
        // unframed original.
        Bitmap copy = icon.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#fb5065"));
        // The stroke is a twelfth of the icon width and at least 2 px, so a 120 px icon gets a 10
        // px frame.
        float width = Math.max(2, copy.getWidth() / 12f);
        paint.setStrokeWidth(width);
        // The rect is inset by half the stroke because a stroke is centred on its edge: with width
        // 10 on 120x120 the rect spans 5 to 115, so the frame covers 0 to 120 inside the bitmap.
        new Canvas(copy).drawRect(width / 2, width / 2, copy.getWidth() - width / 2,
                copy.getHeight() - width / 2, paint);
        return copy;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DiyShapeItem getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from List.get.
        return items.get(position);
    }
}
