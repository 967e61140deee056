/*
 * Assembles a CollageLayoutData from layout descriptions pushed in through LayoutSink callbacks.
 * Each add method rescales the incoming unscaled Rect in place through the ScreenAdapter from
 * getInstance, which setConfig creates. It then wraps the Rect in a layout object and registers it
 * with the one manager. Anchor and template lines are kept in two lists and looked up by name when
 * addLayout, addItemLayout and buildLineHandlers build line-based layouts, so those lines must be
 * added before the layouts naming them. The link methods join already registered items by name,
 * and getManager stamps the smallest rect side seen before returning the manager.
 */
package org.fenlavo.newpkg.collagelib.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenlavo.collagelib.core.CompositeImageLayout;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.LayoutGroup;
import org.fenlavo.collagelib.core.LayoutItem;
import org.fenlavo.collagelib.core.LayoutLine;
import org.fenlavo.collagelib.core.LayoutPaths;
import org.fenlavo.collagelib.core.LinePathImageLayout;
import org.fenlavo.collagelib.core.LinePathImageLayout2;
import org.fenlavo.collagelib.core.LineSwapper;
import org.fenlavo.collagelib.core.LineSwapper.Action;
import org.fenlavo.collagelib.core.ShapePathImageLayout;
import org.fenlavo.collagelib.core.SpecialShapePathImageLayout;
import org.fenlavo.collagelib.core.StickerImageLayout;
import org.fenlavo.newpkg.collagelib.LayoutOptions;
import org.fenlavo.newpkg.collagelib.LayoutOptions2;
import org.fenlavo.newpkg.collagelib.MaskDrawer;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.fenlavo.newpkg.collagelib.SvgPathLayer;
import org.fenlavo.newpkg.collagelib.SvgPathParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CollageLayoutBuilder implements LayoutSink {

    /**
     * Used to create every layout object and, in the mask parsers, to open asset files.
     */
    private Context context;
    /**
     * Receives every layout, line and control built here; getManager hands it out.
     */
    private CollageLayoutData manager;
    /**
     * Lines from addAnchor, shared by reference with every layout that names them. Null until the
     * first addAnchor, so addLayout then falls through to the template list, while other lookups
     * would hit null.
     */
    private List<LayoutLine> anchorItems;
    /**
     * Lines from addTemplateItem; layouts receive copies made with copy(), so each use can change
     * its own instance. Null until the first addTemplateItem.
     */
    private List<LayoutLine> templateItems;

    /**
     * Smallest unscaled width or height of any rect given to addLayout, starting from
     * ScreenAdapter.designWidth; getManager passes it to setRatio.
     */
    private float minDimension = ScreenAdapter.designWidth;

    public CollageLayoutBuilder(Context context) {
        this.context = context;
        manager = new CollageLayoutData();
    }

    @Override
    public void setConfig(LayoutOptions2 extras) {
        manager.setExtras(extras);
        // createInstance with the context sets up the adapter that every add method reads through
        // getInstance, so this call has to come before them.
        ScreenAdapter.createInstance(context);
    }

    @Override
    public void addLayout(String name, Rect location, LayoutOptions options) {
        ImageLayout layout;

        ScreenAdapter sa = ScreenAdapter.getInstance();
        // Measured before the edges are rescaled below, so the minimum is in unscaled units.
        // Example: after rects of 300x500 and 400x250, minDimension is 250 unless designWidth is
        // smaller.
        minDimension = Math.min(location.width(), minDimension);
        minDimension = Math.min(location.height(), minDimension);

        int n = 0;
        // Tag "center" scales the vertical edges with scaleLength, the same factor as the
        // horizontal ones, so the rect keeps its proportions, then adds n. Example: getHeightValue
        // 1920 and getWidthValue 1080 give n = 420, moving top and bottom down 420 after scaling.
        // Any other tag scales vertical edges with scaleHeight.
        if (options.getTag() != null && options.getTag().equals("center")) {
            // centered layouts are shifted down by half of the height/width difference
            n = (int) ((sa.getHeightValue() - sa.getWidthValue()) / 2);
            location.left = (int) sa.scaleLength(location.left);
            location.right = (int) sa.scaleLength(location.right);
            location.top = (int) sa.scaleLength(location.top) + n;
            location.bottom = (int) sa.scaleLength(location.bottom) + n;
        } else {
            location.left = (int) sa.scaleLength(location.left);
            location.right = (int) sa.scaleLength(location.right);
            location.top = (int) sa.scaleHeight(location.top);
            location.bottom = (int) sa.scaleHeight(location.bottom);
        }

        // Pinned layouts pick one of three path-based types from getImageUrl: "special_shape",
        // "shape", or, for any other value, a line-path layout built from named lines. Unpinned
        // layouts become a plain ImageLayout.
        if (options.isPinned()) {
            if ("special_shape".equals(options.getImageUrl())) {
                layout = new SpecialShapePathImageLayout(context, 1);
                applySpecialShapeMasks(options, (SpecialShapePathImageLayout) layout, location);

                layout.setName(name);

                // The first mask holder decides the stretch; its type came from "CenterLenth" and
                // its padding from "PathMaskGravity2". If the JSON produced no holders, get(0)
                // throws.
                LayoutPaths mh = (LayoutPaths) ((SpecialShapePathImageLayout) layout).getMaskHolders().get(0);

                if (mh.getType() != 0) {
                    // stretch the rect on the gravity side by the scaling difference
                    float difference = 0;
                    // When getWidthValue exceeds getHeightValue the difference is scaleLength
                    // minus scaleHeight of the type value, otherwise the reverse. Example: type
                    // 100, scaleLength(100) = 150 and scaleHeight(100) = 120 on a wider screen
                    // give difference 30.
                    if ((int) sa.getWidthValue() > (int) sa.getHeightValue()) {
                        difference = sa.scaleLength(mh.getType()) - sa.scaleHeight(mh.getType());
                    } else {
                        difference = sa.scaleHeight(mh.getType()) - sa.scaleLength(mh.getType());
                    }
                    // Only BOTTOM and TOP change the rect, by half the difference: 30 moves bottom
                    // down 15 or top up 15. The compound assignment truncates the float half to
                    // the int edge.
                    if (mh.getPadding() == Gravity.BOTTOM) {
                        location.bottom += difference / 2;
                    } else if (mh.getPadding() == Gravity.TOP) {
                        location.top -= difference / 2;
                    }
                }
            } else if ("shape".equals(options.getImageUrl())) {
                layout = new ShapePathImageLayout(context, 1);
                layout.setName(name);
                // The masks are read from the JSON array in options.getTitle.
                applyShapeMasks(options, (ShapePathImageLayout) layout, location);
            } else {
                layout = new LinePathImageLayout(context);
                layout.setName(name);

                // getIconUrl holds comma-separated line names. Each is looked up first among
                // anchors, which are shared by reference, then among templates, which are copied;
                // names found in neither are dropped. A name that is not an anchor needs
                // templateItems to exist.
                String[] lineNames = options.getIconUrl().split(",");
                List<LayoutLine> lineList = new ArrayList<>();

                for (String lineName : lineNames) {
                    // Probe line holding only the name; indexOf finds a stored line only if
                    // LayoutLine equality matches this zero-coordinate probe.
                    LayoutLine line = new LayoutLine(lineName, 0, 0, 0, 0);
                    int lineIndex = anchorItems == null ? -1 : anchorItems.indexOf(line);
                    if (lineIndex != -1) {
                        lineList.add(anchorItems.get(lineIndex));
                        continue;
                    }
                    lineIndex = templateItems.indexOf(line);
                    if (lineIndex != -1) {
                        try {
                            lineList.add(templateItems.get(lineIndex).copy());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Handlers receive this layout as parent and read both anchors and templates, so
                // both lists must already hold the lines the rules name.
                List<LineSwapper> swappers = buildLineHandlers((LinePathImageLayout) layout, options);
                ((LinePathImageLayout) layout).setLineList(lineList);
                ((LinePathImageLayout) layout).setHandlers(swappers);

                ((LinePathImageLayout) layout).setPaddingOrientation(parseKeyValues(options));
            }
        } else {
            layout = new ImageLayout(context);
        }

        // When both isEnabled and isHidden are true, both setLayoutDraw calls run and the
        // SvgPathLayer is the one passed last.
        if (options.isEnabled()) {
            layout.setLayoutDraw(new MaskDrawer(layout));
        }

        if (options.isHidden()) {
            layout.setLayoutDraw(new SvgPathLayer(layout, options.getDescription()));
        }

        // The RectF is taken only now so that the gravity stretch above is included.
        layout.setLocationRect(new RectF(location));
        layout.setName(name);
        layout.setLayoutPuzzle(manager);
        layout.setImageExtras(options);
        // addImageLayout puts the layout in getImageLayouts, which linkNodes and linkChildNodes
        // search by name.
        manager.addImageLayout(layout);
    }

    @Override
    public void addPlainLayout(String name, Rect location) {
        ScreenAdapter sa = ScreenAdapter.getInstance();
        location.left = (int) sa.scaleLength(location.left);
        location.right = (int) sa.scaleLength(location.right);
        // Vertical edges are pushed out by 36 unscaled units before scaling: top 100 and bottom
        // 200 become scaleHeight(64) and scaleHeight(236). Horizontal edges are scaled unchanged.
        location.top = (int) sa.scaleHeight(location.top - 36);
        location.bottom = (int) sa.scaleHeight(location.bottom + 36);

        LayoutGroup layout = new LayoutGroup();
        layout.setName(name);
        layout.setLocationRect(new RectF(location));
        // Registered as a line layout; linkChildNodes looks for its parent among these.
        manager.addLineLayout(layout);
    }

    @Override
    public void addTextLayout(String name, Rect location) {
        ScreenAdapter sa = ScreenAdapter.getInstance();
        // Here the horizontal edges get the 36-unit margin on each side and the vertical edges are
        // scaled unchanged.
        location.left = (int) sa.scaleLength(location.left - 36);
        location.right = (int) sa.scaleLength(location.right + 36);
        location.top = (int) sa.scaleHeight(location.top);
        location.bottom = (int) sa.scaleHeight(location.bottom);

        CompositeImageLayout layout = new CompositeImageLayout();
        layout.setName(name);
        layout.setLocationRect(new RectF(location));
        // Added as a control, the list that linkNodes searches for its root.
        manager.addControl(layout);
    }

    @Override
    public void addItemLayout(String name, Rect location, String anchor) {
        ScreenAdapter sa = ScreenAdapter.getInstance();
        location.left = (int) sa.scaleLength(location.left);
        location.right = (int) sa.scaleLength(location.right);
        location.top = (int) sa.scaleHeight(location.top);
        location.bottom = (int) sa.scaleHeight(location.bottom);

        LinePathImageLayout2 layout = new LinePathImageLayout2(context);
        layout.setName(name);
        layout.setLocationRect(new RectF(location));
        // Binds the anchor object itself, so changes to that line are visible to this layout. A
        // missing anchor name makes indexOf return -1 and get throw IndexOutOfBoundsException.
        layout.setLine(anchorItems.get(anchorItems.indexOf(new LayoutLine(anchor, 0, 0, 0, 0))));

        manager.addGroup(layout);
    }

    @Override
    public void addAnchor(String name, Rect location, boolean yy, float minBorder, float maxBorder) {
        if (anchorItems == null) {
            anchorItems = new ArrayList<>();
        }

        ScreenAdapter sa = ScreenAdapter.getInstance();

        location.left = (int) sa.scaleLength(location.left);
        location.right = (int) sa.scaleLength(location.right);
        location.top = (int) sa.scaleHeight(location.top);
        location.bottom = (int) sa.scaleHeight(location.bottom);

        // Built from the scaled edges, so the line's coordinates are in screen units.
        LayoutLine line = new LayoutLine(name, location.left, location.top, location.right, location.bottom);
        // Only anchors get setPublic(true); template lines are left as constructed.
        line.setPublic(true);
        line.setBorderFromY(yy);
        // minBorder scales with scaleLength and maxBorder with scaleHeight, whatever yy says.
        line.setMinBorder(sa.scaleLength(minBorder));
        line.setMaxBorder(sa.scaleHeight(maxBorder));

        anchorItems.add(line);
        // Anchors and templates both go to the manager as borders, besides the local lookup lists.
        manager.addBorder(line);
    }

    @Override
    public void addTemplateItem(String name, Rect location) {
        if (templateItems == null) {
            templateItems = new ArrayList<>();
        }

        ScreenAdapter sa = ScreenAdapter.getInstance();

        location.left = (int) sa.scaleLength(location.left);
        location.right = (int) sa.scaleLength(location.right);
        location.top = (int) sa.scaleHeight(location.top);
        location.bottom = (int) sa.scaleHeight(location.bottom);

        // Template lines get no public flag or borders. Layouts use copies of them, but this
        // original is the one registered with the manager.
        LayoutLine line = new LayoutLine(name, location.left, location.top, location.right, location.bottom);

        templateItems.add(line);
        manager.addBorder(line);
    }

    @Override
    public void linkNodes(String root, List<String> top, List<String> bottom) {
        // For every control named root, each name in top is searched among image layouts, line
        // layouts and controls in turn, and every match goes to removeTopItem; names in bottom go
        // to removeBottomItem. Duplicate names act on all matches; unknown names do nothing.
        for (LayoutItem item : manager.getControls()) {
            if (item.getName().equals(root)) {
                for (String t : top) {
                    for (LayoutItem other : manager.getImageLayouts()) {
                        if (other.getName().equals(t)) {
                            item.removeTopItem(other);
                        }
                    }
                    for (LayoutItem other : manager.getLineLayouts()) {
                        if (other.getName().equals(t)) {
                            item.removeTopItem(other);
                        }
                    }

                    for (LayoutItem other : manager.getControls()) {
                        if (other.getName().equals(t)) {
                            item.removeTopItem(other);
                        }
                    }

                }

                for (String t : bottom) {
                    for (LayoutItem other : manager.getImageLayouts()) {
                        if (other.getName().equals(t)) {
                            item.removeBottomItem(other);
                        }
                    }
                    for (LayoutItem other : manager.getLineLayouts()) {
                        if (other.getName().equals(t)) {
                            item.removeBottomItem(other);
                        }
                    }

                    for (LayoutItem other : manager.getControls()) {
                        if (other.getName().equals(t)) {
                            item.removeBottomItem(other);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void linkChildNodes(String parent, List<String> fill, List<String> outside) {
        // The parent is looked up among line layouts from addPlainLayout. Names in fill are added
        // with addBottomItem and names in outside with addTopItem, searching image layouts, then
        // controls, then line layouts, and every match is added.
        for (LayoutItem item : manager.getLineLayouts()) {
            if (item.getName().equals(parent)) {
                for (String childName : fill) {
                    for (LayoutItem other : manager.getImageLayouts()) {
                        if (other.getName().equals(childName)) {
                            item.addBottomItem(other);
                        }
                    }

                    for (LayoutItem other : manager.getControls()) {
                        if (other.getName().equals(childName)) {
                            item.addBottomItem(other);
                        }
                    }

                    for (LayoutItem other : manager.getLineLayouts()) {
                        if (other.getName().equals(childName)) {
                            item.addBottomItem(other);
                        }
                    }
                }

                for (String childName : outside) {
                    for (LayoutItem other : manager.getImageLayouts()) {
                        if (other.getName().equals(childName)) {
                            item.addTopItem(other);
                        }
                    }

                    for (LayoutItem other : manager.getControls()) {
                        if (other.getName().equals(childName)) {
                            item.addTopItem(other);
                        }
                    }

                    for (LayoutItem other : manager.getLineLayouts()) {
                        if (other.getName().equals(childName)) {
                            item.addTopItem(other);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addStickerLayout(String name, Rect location, String assetUrl) {
        ScreenAdapter sa = ScreenAdapter.getInstance();

        location.left = (int) sa.scaleLength(location.left);
        location.right = (int) sa.scaleLength(location.right);
        location.top = (int) sa.scaleHeight(location.top);
        location.bottom = (int) sa.scaleHeight(location.bottom);
        StickerImageLayout layout = new StickerImageLayout(context);
        layout.setName(name);
        // assetUrl is stored as the layout's image path file.
        layout.setImagePathFile(assetUrl);
        layout.setLocationRect(new RectF(location));
        manager.addStickerLayout(layout);
    }

    public CollageLayoutData getManager() {
        // Stamps the current minDimension on every call, so calling it after the last addLayout
        // gives the minimum over all rects.
        manager.setRatio(minDimension);
        return manager;
    }

    /**
     * parse special shape mask data
     */
    private void applySpecialShapeMasks(LayoutOptions anchor, SpecialShapePathImageLayout shapeMask, Rect location) {
        try {
            // getTitle holds a JSON array with one object per mask. A JSONException from the array
            // or from getJSONObject aborts the remaining entries, while holders already added
            // stay.
            JSONArray shapes = new JSONArray(anchor.getTitle());


            for (int i = 0; i < shapes.length(); i++) {

                JSONObject jo = shapes.getJSONObject(i);
                String path = null;
                try {
                    // Opens the asset named by "PathMaskPath" as an XML document and takes the d
                    // attribute of its first path element. Any failure here, including a missing
                    // key or asset, is printed and leaves path null.
                    InputStream is = context.getAssets().open(jo.getString("PathMaskPath"));
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                    Document document = builder.parse(is);
                    NodeList pathElements = document.getDocumentElement().getElementsByTagName("path");
                    Node pathElement = pathElements.item(0);

                    path = pathElement.getAttributes().getNamedItem("d").getNodeValue();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Path p = null;
                try {
                    String d = path;
                    // SvgPathParser turns the d string into an android Path; a ParseException
                    // leaves p null, which still goes to setPathScaled.
                    p = new SvgPathParser().parse(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Per-unit horizontal scale: if scaleWidth(1000) returns 1500, ratio is 1.5.
                float ratio = ScreenAdapter.getInstance().scaleWidth(1000) / 1000f;

                LayoutPaths maskHolder = new LayoutPaths();
                maskHolder.setPathScaled(p, ratio);

                if (!jo.isNull("PathMaskGravity")) {
                    String gravity = jo.getString("PathMaskGravity");
                    // Maps gravity names to Gravity constants; an unrecognized name leaves 0, the
                    // same as "no_gravity".
                    int g = 0;

                    if ("bottom".equals(gravity)) {
                        g = Gravity.BOTTOM;
                    } else if ("top".equals(gravity)) {
                        g = Gravity.TOP;
                    } else if ("right".equals(gravity)) {
                        g = Gravity.RIGHT;
                    } else if ("left".equals(gravity)) {
                        g = Gravity.LEFT;
                    } else if ("center".equals(gravity)) {
                        g = Gravity.CENTER;
                    } else if ("no_gravity".equals(gravity)) {
                        g = 0;
                    }

                    maskHolder.setAlignment(g);
                }

                // Same mapping, but stored as padding, which addLayout reads to choose which edge
                // to stretch.
                if (!jo.isNull("PathMaskGravity2")) {
                    String obj = jo.getString("PathMaskGravity2");
                    int fg = 0;

                    if ("bottom".equals(obj)) {
                        fg = Gravity.BOTTOM;
                    } else if ("top".equals(obj)) {
                        fg = Gravity.TOP;
                    } else if ("right".equals(obj)) {
                        fg = Gravity.RIGHT;
                    } else if ("left".equals(obj)) {
                        fg = Gravity.LEFT;
                    } else if ("center".equals(obj)) {
                        fg = Gravity.CENTER;
                    } else if ("no_gravity".equals(obj)) {
                        fg = 0;
                    }

                    maskHolder.setPadding(fg);
                }

                if (!jo.isNull("PathMaskOnly")) {
                    boolean b = jo.getBoolean("PathMaskOnly");

                    maskHolder.setSelected(b);
                }

                if (!jo.isNull("CenterLenth")) {
                    // This type is the length addLayout scales both ways to compute the stretch
                    // difference.
                    maskHolder.setType(jo.getInt("CenterLenth"));
                }

                // Holders are added in JSON order, so the first entry is the one addLayout
                // inspects.
                shapeMask.addMaskHolder(maskHolder);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * parse shape mask data
     */
    private void applyShapeMasks(LayoutOptions anchor, ShapePathImageLayout shapeMask, Rect location) {
        try {
            // Parsed as in applySpecialShapeMasks, with errors handled the same way. Here an entry
            // may also carry "PathMaskname" as a label, its type comes from "PathMaskPart", and
            // holders go through addItem.
            JSONArray shapes = new JSONArray(anchor.getTitle());
            for (int i = 0; i < shapes.length(); i++) {
                JSONObject jo = shapes.getJSONObject(i);

                String path = null;
                try {
                    InputStream is = context.getAssets().open(jo.getString("PathMaskPath"));
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                    Document document = builder.parse(is);
                    NodeList pathElements = document.getDocumentElement().getElementsByTagName("path");
                    Node pathElement = pathElements.item(0);

                    path = pathElement.getAttributes().getNamedItem("d").getNodeValue();


                } catch (Exception e) {
                    e.printStackTrace();
                }

                Path p = null;

                try {
                    String d = path;
                    p = new SvgPathParser().parse(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Same per-unit horizontal ratio as the special-shape parser.
                float ratio = ScreenAdapter.getInstance().scaleWidth(1000) / 1000f;

                LayoutPaths maskHolder = new LayoutPaths();
                maskHolder.setPathScaled(p, ratio);

                if (!jo.isNull("PathMaskGravity")) {
                    String gravity = jo.getString("PathMaskGravity");
                    int g = 0;

                    if ("bottom".equals(gravity)) {
                        g = Gravity.BOTTOM;
                    } else if ("top".equals(gravity)) {
                        g = Gravity.TOP;
                    } else if ("right".equals(gravity)) {
                        g = Gravity.RIGHT;
                    } else if ("left".equals(gravity)) {
                        g = Gravity.LEFT;
                    } else if ("center".equals(gravity)) {
                        g = Gravity.CENTER;
                    } else if ("no_gravity".equals(gravity)) {
                        g = 0;
                    }

                    maskHolder.setAlignment(g);
                }

                if (!jo.isNull("PathMaskname")) {
                    String obj = jo.getString("PathMaskname");
                    maskHolder.setLabel(obj);
                }

                if (!jo.isNull("PathMaskGravity2")) {
                    String obj = jo.getString("PathMaskGravity2");
                    int fg = 0;

                    if ("bottom".equals(obj)) {
                        fg = Gravity.BOTTOM;
                    } else if ("top".equals(obj)) {
                        fg = Gravity.TOP;
                    } else if ("right".equals(obj)) {
                        fg = Gravity.RIGHT;
                    } else if ("left".equals(obj)) {
                        fg = Gravity.LEFT;
                    } else if ("center".equals(obj)) {
                        fg = Gravity.CENTER;
                    } else if ("no_gravity".equals(obj)) {
                        fg = 0;
                    }

                    maskHolder.setPadding(fg);
                }
                if (!jo.isNull("PathMaskOnly")) {
                    boolean b = jo.getBoolean("PathMaskOnly");

                    maskHolder.setSelected(b);
                }

                if (!jo.isNull("PathMaskPart")) {
                    maskHolder.setType(jo.getInt("PathMaskPart"));
                }

                shapeMask.addItem(maskHolder);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * parse line swap rules
     */
    private List<LineSwapper> buildLineHandlers(LinePathImageLayout parent, LayoutOptions options) {
        // getJsonItems holds one rule object per handler; a null array yields an empty list.
        JSONArray rules = options.getJsonItems();

        List<LineSwapper> handlers = new ArrayList<>();

        if (rules != null) {
            ScreenAdapter sa = ScreenAdapter.getInstance();

            for (int i = 0; i < rules.length(); i++) {
                try {
                    LineSwapper handler = new LineSwapper();
                    handler.setLayout(parent);

                    JSONObject jObject = rules.getJSONObject(i);

                    String hostName = jObject.getString("name");
                    // "name" must be an anchor; a missing one makes get(-1) throw
                    // IndexOutOfBoundsException, which the JSONException catch does not stop.
                    handler.setPivotLine(anchorItems.get(anchorItems.indexOf(new LayoutLine(hostName, 0, 0, 0, 0))));

                    if (!jObject.isNull("limit")) {
                        // The limit string goes through Integer.valueOf, so a non-integer throws
                        // NumberFormatException out of addLayout; "limit" is scaled horizontally.
                        handler.setThreshold((int) sa.scaleLength(Integer.valueOf(jObject.getString("limit"))));
                    }

                    if (!jObject.isNull("limit_y")) {
                        // "limit_y" is scaled vertically and marks the handler vertical; it is
                        // read after "limit", so when both are present its threshold wins.
                        handler.setThreshold((int) sa.scaleHeight(Integer.valueOf(jObject.getString("limit_y"))));
                        handler.setVertical(true);
                    }

                    if (!jObject.isNull("greater_than")) {
                        String greaterThan = jObject.getString("greater_than");
                        // "pcb_add" maps to ADD and "del" to DEL; any other value leaves the
                        // handler's action as it was.
                        if ("pcb_add".equals(greaterThan)) {
                            handler.setGreaterAction(Action.ADD);
                        } else if ("del".equals(greaterThan)) {
                            handler.setGreaterAction(Action.DEL);
                        }
                    }

                    if (!jObject.isNull("less_than")) {
                        String lessThan = jObject.getString("less_than");
                        if ("pcb_add".equals(lessThan)) {
                            handler.setNotGreaterAction(Action.ADD);
                        } else if ("del".equals(lessThan)) {
                            handler.setNotGreaterAction(Action.DEL);
                        }
                    }

                    if (!jObject.isNull("padding_change")) {
                        String paddingChange = jObject.getString("padding_change");
                        // padding_change uses "add", not "pcb_add", for ADD.
                        if ("add".equals(paddingChange)) {
                            handler.setAction(Action.ADD);
                        } else if ("del".equals(paddingChange)) {
                            handler.setAction(Action.DEL);
                        }
                    }

                    if (!jObject.isNull("add_lines")) {
                        // Each add_lines entry copies a template line by "name" and links it to a
                        // "previous" line. An anchor is used as is and a template is copied; a
                        // name found in neither, or a failed copy, gives null.
                        JSONArray addLines = jObject.getJSONArray("add_lines");
                        List<LayoutLine> lines = new ArrayList<>();
                        for (int j = 0; j < addLines.length(); j++) {
                            JSONObject tObject = addLines.getJSONObject(j);
                            String int_name = tObject.getString("name");

                            // A template name that does not exist throws
                            // IndexOutOfBoundsException, uncaught here.
                            LayoutLine layoutLine = templateItems.get(templateItems.indexOf(new LayoutLine(int_name, 0, 0, 0, 0)));
                            try {
                                layoutLine = layoutLine.copy();
                            } catch (CloneNotSupportedException e) {
                                // If copy fails, the shared template object itself is used.
                                e.printStackTrace();
                            }
                            LayoutLine tObject_anchor = new LayoutLine(tObject.getString("previous"), 0, 0, 0, 0);
                            int anchorIndex = anchorItems.indexOf(tObject_anchor);

                            if (anchorIndex != -1) {
                                tObject_anchor = anchorItems.get(anchorIndex);
                            } else {
                                anchorIndex = templateItems.indexOf(tObject_anchor);
                                if (anchorIndex != -1) {
                                    try {
                                        tObject_anchor = templateItems.get(anchorIndex).copy();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                        tObject_anchor = null;
                                    }
                                } else {
                                    tObject_anchor = null;
                                }
                            }

                            layoutLine.setPreviousLine(tObject_anchor);

                            lines.add(layoutLine);
                        }

                        handler.setLines(lines);
                    }

                    // A JSONException anywhere in a rule skips the whole rule, and the loop moves
                    // on to the next.
                    handlers.add(handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return handlers;
    }

    private Map<String, String> parseKeyValues(LayoutOptions options) {
        JSONArray jsons = options.getExtraItems();

        Map<String, String> map = new HashMap<>();

        if (jsons != null) {
            int i = 0;
            while (i < jsons.length()) {
                try {
                    String obj = jsons.getString(i);
                    // Entries use the form key-value. An entry without a dash throws
                    // ArrayIndexOutOfBoundsException. On a JSONException, the entry is skipped.
                    String[] kvs = obj.split("-");

                    // Only the first two pieces are kept: "left-10-x" gives key "left" and value
                    // "10". A repeated key keeps the later value.
                    map.put(kvs[0], kvs[1]);
                    i++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // i advances in both branches so a failing entry is not retried forever.
                    i++;
                }
            }
        }

        return map;
    }
}
