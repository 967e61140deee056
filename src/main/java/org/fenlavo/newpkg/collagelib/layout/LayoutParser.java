/*
 * Turns layout-description callbacks into one CollageLayoutData that holds an ImageLayout for each
 * image slot. setConfig stores the options and creates the ScreenAdapter instance; the other add
 * methods then use that instance to scale incoming rectangles by the density. addAnchor and
 * addTemplateItem record named line segments, which addLayout later looks up by name when it
 * builds a line-path slot, so those segments must already be added when the slot is added. Shape
 * and special-shape slots instead take their outlines from SVG assets: each asset is read as XML,
 * and the "d" attribute of its first path element is parsed into a Path.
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
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.LayoutLine;
import org.fenlavo.collagelib.core.LayoutPaths;
import org.fenlavo.collagelib.core.LinePathImageLayout;
import org.fenlavo.collagelib.core.ShapePathImageLayout;
import org.fenlavo.collagelib.core.SpecialShapePathImageLayout;
import org.fenlavo.newpkg.collagelib.LayoutOptions2;
import org.fenlavo.newpkg.collagelib.LayoutOptions;
import org.fenlavo.newpkg.collagelib.MaskDrawer;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.fenlavo.newpkg.collagelib.SvgPathLayer;
import org.fenlavo.newpkg.collagelib.SvgPathParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Serves as a LayoutSink whose callbacks fill the puzzle field; only setConfig, addLayout,
 * addAnchor and addTemplateItem change state, and the finished result is read back through
 * getPuzzle.
 */
public class LayoutParser implements LayoutSink {

    /**
     * Anchor lines in scaled coordinates; stays null until the first addAnchor call. addLayout
     * hands out these exact instances, so every layout that names an anchor shares the same
     * LayoutLine object.
     */
    private List<LayoutLine> pathList;
    /**
     * Template lines in scaled coordinates, created on the first addTemplateItem call; addLayout
     * hands each layout its own copy of a matching entry rather than the stored one.
     */
    private List<LayoutLine> rectList;
    private Context context;
    /**
     * The single result object: addLayout appends every layout to it and links each layout back to
     * it through setLayoutPuzzle.
     */
    private CollageLayoutData puzzle = new CollageLayoutData();
    /**
     * Passed unchanged to every ratioScale call, so all stored rectangles are scaled against the
     * same density.
     */
    private int density;

    public LayoutParser(Context context, int density) {
        this.context = context;
        // The puzzle starts with both flags off; nothing else in this class turns them on.
        puzzle.setReady(false);
        puzzle.setEnabled(false);
        this.density = density;
    }

    @Override
    public void setConfig(LayoutOptions2 options) {
        puzzle.setExtras(options);
        // Creates the ScreenAdapter instance that addLayout, addAnchor, addTemplateItem and the
        // mask builders fetch through getInstance.
        ScreenAdapter.createInstance(context);
    }

    @Override
    public void addLayout(String key, Rect location, LayoutOptions options) {
        ScreenAdapter screenAdapter = ScreenAdapter.getInstance();
        // Scales the caller's Rect in place, so the caller's object ends up holding the scaled
        // values; each edge is cast to int, which drops any fraction.
        location.left = (int) screenAdapter.ratioScale(location.left, density);
        location.right = (int) screenAdapter.ratioScale(location.right, density);
        location.top = (int) screenAdapter.ratioScale(location.top, density);
        location.bottom = (int) screenAdapter.ratioScale(location.bottom, density);
        ImageLayout imageLayout;
        // A pinned slot gets its type from the image URL: "special_shape" and "shape" select
        // SVG-masked layouts, and any other value builds a layout from named lines. An unpinned
        // slot becomes a plain ImageLayout.
        if (options.isPinned()) {
            if ("special_shape".equals(options.getImageUrl())) {
                imageLayout = new SpecialShapePathImageLayout(context, 0);
                addSpecialShapeMasks(options, (SpecialShapePathImageLayout) imageLayout, location);
                imageLayout.setName(key);
            } else if ("shape".equals(options.getImageUrl())) {
                imageLayout = new ShapePathImageLayout(context, 0);
                addShapeMasks(options, (ShapePathImageLayout) imageLayout, location);
                imageLayout.setName(key);
            } else {
                imageLayout = new LinePathImageLayout(context);
                imageLayout.setName(key);
                // The icon URL is read as a comma-separated list of line names, for example "a,b"
                // gives the two names a and b.
                String[] arrays = options.getIconUrl().split(",");

                List<LayoutLine> items = new ArrayList<LayoutLine>();
                for (String path : arrays) {
                    LayoutLine tempLine = new LayoutLine(path, 0, 0, 0, 0);
                    // indexOf matches a probe built from the name only, with zero coordinates,
                    // against the stored lines using LayoutLine equality.
                    int index = pathList == null ? -1 : pathList.indexOf(tempLine);
                    int index2;
                    // Anchors are searched first and the shared instance is used. Template items
                    // are searched only when no anchor matches, and they are copied. A name found
                    // in neither list, or a copy that fails, adds nothing.
                    if (index != -1) {
                        items.add(pathList.get(index));
                    } else if ((index2 = rectList.indexOf(tempLine)) != -1) {
                        try {
                            items.add((LayoutLine) rectList.get(index2).copy());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ((LinePathImageLayout) imageLayout).setLineList(items);
                ((LinePathImageLayout) imageLayout).setPaddingOrientation(parseExtraMap(options));
            }
        } else {
            imageLayout = new ImageLayout(context);
        }

        if (options.isEnabled()) {
            // The drawer is set before the hidden check, so when both flags are set the
            // SvgPathLayer is the drawer passed last.
            imageLayout.setLayoutDraw(new MaskDrawer(imageLayout));
        }
        if (options.isHidden()) {
            imageLayout.setLayoutDraw(new SvgPathLayer(imageLayout, options.getDescription()));
        }
        imageLayout.setLocationRect(new RectF(location));
        // The name is set again here so that every branch, including the plain ImageLayout,
        // carries the key.
        imageLayout.setName(key);
        imageLayout.setLayoutPuzzle(puzzle);
        imageLayout.setImageExtras(options);
        // Layouts are appended in call order, so the puzzle lists slots in the order the
        // description adds them.
        puzzle.addImageLayout(imageLayout);
    }

    /**
     * This callback and the four empty ones after it leave the puzzle unchanged, so plain, text,
     * sticker and item layouts and node links have no effect here.
     */
    @Override
    public void addPlainLayout(String key, Rect location) {
    }

    @Override
    public void addTextLayout(String key, Rect location) {
    }

    @Override
    public void addStickerLayout(String key, Rect location, String resource) {
    }

    @Override
    public void addItemLayout(String key, Rect location, String resource) {
    }

    @Override
    public void addAnchor(String name, Rect rect, boolean b, float cx, float cy) {
        // The list is created lazily, which is why addLayout checks pathList for null before
        // searching it.
        if (pathList == null) {
            pathList = new ArrayList<LayoutLine>();
        }
        ScreenAdapter screenAdapter = ScreenAdapter.getInstance();
        rect.left = (int) screenAdapter.ratioScale(rect.left, density);
        rect.right = (int) screenAdapter.ratioScale(rect.right, density);
        rect.top = (int) screenAdapter.ratioScale(rect.top, density);
        rect.bottom = (int) screenAdapter.ratioScale(rect.bottom, density);
        // Stores the edges after scaling; the caller's rect is modified in place as well.
        pathList.add(new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom));
    }

    @Override
    public void addTemplateItem(String name, Rect rect) {
        if (rectList == null) {
            rectList = new ArrayList<LayoutLine>();
        }
        ScreenAdapter screenAdapter = ScreenAdapter.getInstance();
        rect.left = (int) screenAdapter.ratioScale(rect.left, density);
        rect.right = (int) screenAdapter.ratioScale(rect.right, density);
        rect.top = (int) screenAdapter.ratioScale(rect.top, density);
        rect.bottom = (int) screenAdapter.ratioScale(rect.bottom, density);
        // Stored under its name for addLayout to look up; the edges were scaled in place just as
        // in addAnchor.
        rectList.add(new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom));
    }

    @Override
    public void linkNodes(String key, List<String> startDir, List<String> endDir) {
    }

    @Override
    public void linkChildNodes(String key, List<String> startDir, List<String> endDir) {
    }

    /**
     * Returns the live object that addLayout fills, not a copy.
     */
    public CollageLayoutData getPuzzle() {
        return puzzle;
    }

    private void addSpecialShapeMasks(LayoutOptions lp, SpecialShapePathImageLayout imageLayout, Rect location) {
        try {
            // The title holds a JSON array with one mask descriptor per element; each descriptor
            // names an SVG asset, plus optional gravity, label, padding, selection and type
            // fields.
            JSONArray shapes = new JSONArray(lp.getTitle());
            for (int i = 0; i < shapes.length(); i++) {
                JSONObject item = shapes.getJSONObject(i);
                InputStream is;
                String pathString = null;
                try {
                    // A non-empty PathMaskPathSmall wins over PathMaskPath. The same test also
                    // chooses, further down, whether the path is stored as a clip path or as the
                    // main path.
                    if (item.optString("PathMaskPathSmall").equals(""))
                        is = context.getAssets().open(item.getString("PathMaskPath"));
                    else
                        is = context.getAssets().open(item.optString("PathMaskPathSmall"));
                    // If opening or parsing the asset fails, the exception is printed and
                    // pathString stays null while the loop goes on to the parsing step.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder parser = factory.newDocumentBuilder();
                    Document document = parser.parse(is);
                    Element root = document.getDocumentElement();
                    Node path = root.getElementsByTagName("path").item(0);
                    NamedNodeMap attrs = path.getAttributes();
                    Node pathAttr = attrs.getNamedItem("d");
                    pathString = pathAttr.getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Path p = null;
                try {
                    p = new SvgPathParser().parsePath(pathString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The scale factor is the screen width scaling of a 1000-unit reference, divided
                // by 1000. For example, if scaleWidth(1000) returns 1500, the path is scaled by
                // 1.5.
                float scale = ScreenAdapter.getInstance().scaleWidth(1000.0f) / 1000.0f;
                LayoutPaths lps = new LayoutPaths();
                if (item.optString("PathMaskPathSmall").equals("")) {
                    lps.setPathScaled(p, scale);
                } else {
                    lps.setClipPathScaled(p, scale);
                }
                if (!item.isNull("PathMaskGravity")) {
                    int gravity;
                    String gravityStr = item.getString("PathMaskGravity");
                    // Gravity names map to Gravity constants; any unrecognised string falls back
                    // to NO_GRAVITY, the same as "no_gravity".
                    if ("bottom".equals(gravityStr)) {
                        gravity = Gravity.BOTTOM;
                    } else if ("top".equals(gravityStr)) {
                        gravity = Gravity.TOP;
                    } else if ("right".equals(gravityStr)) {
                        gravity = Gravity.RIGHT;
                    } else if ("left".equals(gravityStr)) {
                        gravity = Gravity.LEFT;
                    } else if ("center".equals(gravityStr)) {
                        gravity = Gravity.CENTER;
                    } else if ("no_gravity".equals(gravityStr)) {
                        gravity = Gravity.NO_GRAVITY;
                    } else {
                        gravity = Gravity.NO_GRAVITY;
                    }
                    lps.setAlignment(gravity);
                }
                if (!item.isNull("PathMaskname")) {
                    String label = item.getString("PathMaskname");
                    lps.setLabel(label);
                }
                // PathMaskGravity2 is read with the same name-to-constant mapping, but its result
                // goes to setPadding instead of setAlignment.
                if (!item.isNull("PathMaskGravity2")) {
                    int gravity2;
                    String gravity2Str = item.getString("PathMaskGravity2");
                    if ("bottom".equals(gravity2Str)) {
                        gravity2 = Gravity.BOTTOM;
                    } else if ("top".equals(gravity2Str)) {
                        gravity2 = Gravity.TOP;
                    } else if ("right".equals(gravity2Str)) {
                        gravity2 = Gravity.RIGHT;
                    } else if ("left".equals(gravity2Str)) {
                        gravity2 = Gravity.LEFT;
                    } else if ("center".equals(gravity2Str)) {
                        gravity2 = Gravity.CENTER;
                    } else if ("no_gravity".equals(gravity2Str)) {
                        gravity2 = Gravity.NO_GRAVITY;
                    } else {
                        gravity2 = Gravity.NO_GRAVITY;
                    }
                    lps.setPadding(gravity2);
                }
                // Optional fields are applied only when they are present and not JSON null, so a
                // missing key leaves the LayoutPaths default in place.
                if (!item.isNull("PathMaskOnly")) {
                    lps.setSelected(item.getBoolean("PathMaskOnly"));
                }
                if (!item.isNull("PathMaskPart")) {
                    lps.setType(item.getInt("PathMaskPart"));
                }
                // A JSONException on any element ends the loop, but masks added before that
                // element stay on the layout.
                imageLayout.addMaskHolder(lps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as addSpecialShapeMasks, but there is no small-asset variant: the
     * path is always set as the main path, and only PathMaskGravity and PathMaskOnly are read.
     */
    private void addShapeMasks(LayoutOptions lp, ShapePathImageLayout imageLayout, Rect location) {
        try {
            JSONArray shapes = new JSONArray(lp.getTitle());
            for (int i = 0; i < shapes.length(); i++) {
                JSONObject item = shapes.getJSONObject(i);
                String pathString = null;
                try {
                    InputStream is = context.getAssets().open(item.getString("PathMaskPath"));
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder parser = factory.newDocumentBuilder();
                    Document document = parser.parse(is);
                    Element root = document.getDocumentElement();
                    Node path = root.getElementsByTagName("path").item(0);
                    NamedNodeMap attrs = path.getAttributes();
                    Node pathAttr = attrs.getNamedItem("d");
                    pathString = pathAttr.getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Path p = null;
                try {
                    p = new SvgPathParser().parsePath(pathString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Uses the same 1000-unit reference scaling as the special-shape masks, so both
                // mask kinds scale alike.
                float scale = ScreenAdapter.getInstance().scaleWidth(1000.0f) / 1000.0f;
                LayoutPaths lps = new LayoutPaths();
                lps.setPathScaled(p, scale);
                if (!item.isNull("PathMaskGravity")) {
                    int gravity;
                    String gravityStr = item.getString("PathMaskGravity");
                    if ("bottom".equals(gravityStr)) {
                        gravity = Gravity.BOTTOM;
                    } else if ("top".equals(gravityStr)) {
                        gravity = Gravity.TOP;
                    } else if ("right".equals(gravityStr)) {
                        gravity = Gravity.RIGHT;
                    } else if ("left".equals(gravityStr)) {
                        gravity = Gravity.LEFT;
                    } else if ("center".equals(gravityStr)) {
                        gravity = Gravity.CENTER;
                    } else if ("no_gravity".equals(gravityStr)) {
                        gravity = Gravity.NO_GRAVITY;
                    } else {
                        gravity = Gravity.NO_GRAVITY;
                    }
                    lps.setAlignment(gravity);
                }
                if (!item.isNull("PathMaskOnly")) {
                    lps.setSelected(item.getBoolean("PathMaskOnly"));
                }
                // Masks are added in array order, and an exception part way through the array
                // keeps the ones added earlier.
                imageLayout.addItem(lps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a map from extra items of the form "key-value"; for example "left-12" maps left to
     * 12. A null extras array gives an empty map.
     */
    private Map<String, String> parseExtraMap(LayoutOptions lp) {
        JSONArray extras = lp.getExtraItems();
        Map<String, String> items = new HashMap<String, String>();
        if (extras != null) {
            for (int i = 0; i < extras.length(); i++) {
                try {
                    // each entry has the form "key-value"
                    String[] arrays = extras.getString(i).split("-");
                    // Only the first two dash-separated parts are kept, so "a-b-c" maps a to b. A
                    // key that appears more than once keeps its last value.
                    items.put(arrays[0], arrays[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }
}
