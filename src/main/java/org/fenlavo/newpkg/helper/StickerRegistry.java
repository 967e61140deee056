/*
 * Holds two shared static collections, stickers keyed by string and a list of recent sticker keys,
 * both mutable app-wide.
 */
package org.fenlavo.newpkg.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenlavo.newpkg.sticker.loader.StickerResource;

public class StickerRegistry {
    public static Map<String, StickerResource> stickerMap = new HashMap<String, StickerResource>();
    public static List<String> recentStickerKeys = new ArrayList<String>();

}
