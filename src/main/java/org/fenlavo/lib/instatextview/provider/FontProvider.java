/*
 * Builds the list of fonts the text editor offers: a default font, two fonts bundled as assets,
 * then one downloadable font for each entry in a map from font name to hosted file address.
 * loadFonts clears and rebuilds both the map and the list. It must fill the map first, because
 * createFont and createOnlineFont both look names up in it. Online fonts get a local path under
 * the app's files folder, and FontResource later reads that path to build the Typeface. With
 * seventeen map entries the list holds twenty fonts, and getFont and getRes read it by index.
 */
package org.fenlavo.lib.instatextview.provider;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenlavo.lib.instatextview.resource.FontResource;
import org.fenlavo.lib.resource.ResourceItem;

import pic.blur.collage.application.PicCollageApplication;

public class FontProvider {
    private Map<String, String> urlMap;
    List<FontResource> fonts = new ArrayList<FontResource>();
    private Context context;

    /**
     * Loads the fonts at once, so the list is ready as soon as the object exists.
     */
    public FontProvider() {
        loadFonts("");
    }

    public FontProvider(String ts) {
        loadFonts(ts);
    }

    /**
     * Each call rebuilds the address map and the font list: the bundled fonts, then one online
     * font for each key of the address map.
     */
    public void loadFonts(String ts) {
        // Clearing first keeps a second loadFonts call from appending a duplicate set.
        fonts.clear();
        // Has to run before any createFont call, because getUrl reads urlMap and would hit a null
        // map on the very first load.
        initUrlMap();
        // The name "Default" makes FontResource.loadTypeface return Typeface.DEFAULT, so its empty
        // asset path is never read. None of these three names is a map key, so their online
        // address is null.
        fonts.add(createFont("Default", "", ""));
        fonts.add(createFont("Pic Collage Mark", "text_fonts/pcb_Adventure.otf", ""));
        fonts.add(createFont("Alittlesunshine", "text_fonts/pcb_Alittlesunshine.ttf", ""));
        // HashMap iteration does not follow the order of the put calls, so from index 3 onward the
        // fonts appear in the map's own order, not in the order initUrlMap lists them.
        for (String name : urlMap.keySet()) {
            fonts.add(createOnlineFont(name));
        }
    }

    /**
     * An online font: its file is downloaded into the app's text_fonts folder under the name in
     * its address, and its icon is an asset named after the font.
     */
    protected FontResource createOnlineFont(String name) {
        String url = getUrl(name);
        // The file name is cut out between the encoded slash "%2F" and the "?" that starts the
        // query. For an address containing text_fonts%2FBILLD.TTF?alt=media, the start is just
        // past %2F and the end is just before ?, which gives BILLD.TTF. The name must be a map
        // key, or url is null.
        String fileName = url.substring(url.indexOf("%2F") + 3, url.indexOf('?'));
        String path = fileName;
        // When the static application context is still null, the path stays as the bare file name
        // rather than a location under getFilesDir().
        if (PicCollageApplication.appContext != null) {
            path = new File(PicCollageApplication.appContext.getFilesDir(), "text_fonts/" + fileName).getPath();
        }
        // The same path is passed as both asset path and local file path. For ONLINE fonts,
        // FontResource.loadTypeface reads getAssetPath() and passes it to Typeface.createFromFile.
        FontResource font = createFont(name, path, path);
        // Replaces the ASSERT source type that createFont set, which switches loadTypeface to the
        // file branch.
        font.setSourceType(ResourceItem.LocationType.ONLINE);
        // The download asks the content server for text_fonts/<file>, the form downloadFont reads.
        font.setOnlineUrl("text_fonts/" + fileName);
        font.setIconFileName("text_fonts/icons/" + name + ".png");
        // The icon comes from assets even for online fonts, so the list can show it before the
        // font file has been downloaded.
        font.setIconType(ResourceItem.LocationType.ASSERT);
        return font;
    }

    /**
     * Every font starts as an asset font, and its online address comes from the map; a name that
     * is not a key gets null.
     */
    protected FontResource createFont(String name, String assetPath, String localFilePath) {
        FontResource font = new FontResource();
        font.setContext(context);
        font.setName(name);
        font.setLocalFilePath(localFilePath);
        font.setAssetPath(assetPath);
        font.setOnlineUrl(getUrl(name));
        font.setSourceType(ResourceItem.LocationType.ASSERT);
        return font;
    }

    public int getCount() {
        return fonts.size();
    }

    public FontResource getFont(int index) {
        return fonts.get(index);
    }

    /**
     * Same lookup as getFont; the index must lie between 0 and getCount() - 1.
     */
    public FontResource getRes(int index) {
        return fonts.get(index);
    }


    /**
     * Builds a new map on each call, replacing the old one. Each key also serves as the font's
     * display name and the base name of its icon file. Each value must contain "%2F" before "?"
     * for createOnlineFont to extract the file name.
     */
    public void initUrlMap() {

        urlMap = new HashMap<>();
        urlMap.put("arabic02", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2Farabic02.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("arabic03", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2Farabic03.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("BILLD", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FBILLD.TTF?alt=media&token=YOUR_TOKEN");
        urlMap.put("BirchStd", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FBirchStd.otf?alt=media&token=YOUR_TOKEN");
        urlMap.put("bubble", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2Fbubble.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("budmojiggler", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2Fbudmojiggler.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("ClaireHandRegular", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FClaireHandRegular.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("CoffeeAtMidnightDemo", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FCoffeeAtMidnightDemo.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("DutchTulipsDemo", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FDutchTulipsDemo.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("Fonarto_XT", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FFonarto_XT.otf?alt=media&token=YOUR_TOKEN");
        urlMap.put("LOVERBOY", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FLOVERBOY.TTF?alt=media&token=YOUR_TOKEN");
        urlMap.put("MRFLemonberrySans", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FMRFLemonberrySans.otf?alt=media&token=YOUR_TOKEN");
        urlMap.put("MyBigHeartDemo", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FMyBigHeartDemo.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("OhMyGodStars", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FOhMyGodStars.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("PineappleDemo", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FPineappleDemo.ttf?alt=media&token=YOUR_TOKEN");
        urlMap.put("PUSAB", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FPUSAB.otf?alt=media&token=YOUR_TOKEN");
        urlMap.put("Too_Freakin_Cute_Demo", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/text_fonts%2FToo_Freakin_Cute_Demo.ttf?alt=media&token=YOUR_TOKEN");
    }

    /**
     * Returns null for any name missing from the map, such as the three bundled fonts.
     */
    public String getUrl(String str) {
        return urlMap.get(str);
    }
}
