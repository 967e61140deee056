/*
 * Keeps local purchase records in the private SharedPreferences file "local_buy": a boolean under
 * the product key and a purchase timestamp under the key plus "_time". A purchase stays valid for
 * 30 days from its timestamp, and isPurchaseValid clears the flag of an expired one. isLocked
 * checks the in-memory purchaseCache before the stored records. The static key strings all contain
 * "buy", which setPurchased requires before it stores anything.
 */
package org.fenlavo.newpkg.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManager {
	/**
	 * A key present in purchaseCache unlocks the product whatever Boolean it maps to; otherwise
	 * locked means not validly purchased.
	 */
	public static boolean isLocked(Context context, String keyproduct) {
		if (purchaseCache.containsKey(keyproduct))
			return false;
		return !isPurchaseValid(context, keyproduct);
	}

	public static String buyAutumnBackground = "buy_autumn_background";
	public static String buyChristmasBackground = "buy_christmas_background";
	public static String buyFoodBackground = "buy_food_background";
	public static String buyGreenloveBackground = "buy_greenlove_background";
	public static String buyHalloweenBackground = "buy_halloween_background";
	public static String buyJapanBackground = "buy_japan_background";
	public static String buyKouhongBackground = "buy_kouhong_background";
	public static String buyYellowBackground = "buy_yellow_background";

	public static String buyWenshenSticker = "buy_wenshen_sticker";
	public static String buyEasterSticker = "buy_easter_sticker";
	public static String buyFlowerSticker = "buy_flower_sticker";
	public static String buyBirthdayFrame = "buy_birthday_frame";
	public static String buyGoodmorningFrame = "buy_goodmorning_frame";
	public static String buyMerrychristmasFrame = "buy_merrychristmas_frame";
	public static String buyNewyearFrame = "buy_newyear_frame";
	public static String buyFunnyfaceSticker = "buy_funnyface_sticker";
	public static String buyGirlbossSticker = "buy_girlboss_sticker";
	public static String buyGoldenloveSticker = "buy_goldenlove_sticker";
	public static String buyHalloweenSticker = "buy_halloween_sticker";
	public static String buyValentine2Sticker = "buy_valentine2_sticker";
	public static String buyValentineSticker = "buy_valentine_sticker";
	public static String buyFantasyNeonSticker = "buy_fantasy_neon_sticker";
	public static String buyArtfontSticker = "buy_artfont_sticker";
	public static String buyStrangestorySticker = "buy_strangestory_sticker";
	public static String buyMerrychristmas1Sticker = "buy_merrychristmas1_sticker";
	public static String buyYummySticker = "buy_yummy_sticker";

	/**
	 * Keys without "buy" are not stored and count as success; writing false leaves any old
	 * timestamp in place.
	 */
	public static boolean setPurchased(boolean b, Context context,
			String keyproduct) {
		if (!keyproduct.contains("buy"))
			return true;
		SharedPreferences prefs = context.getSharedPreferences("local_buy",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(keyproduct, b);
		if (b)
			editor.putLong(keyproduct + "_time", System.currentTimeMillis());
		// commit writes synchronously and reports whether the write succeeded.
		return editor.commit();
	}

	/**
	 * isLocked reads only whether a key is present, never the mapped value.
	 */
	public static Map<String, Boolean> purchaseCache = new HashMap<String, Boolean>();

	/**
	 * Valid only when the flag is true and a timestamp exists no more than 30 days (2,592,000,000
	 * ms) old; a true flag with no timestamp returns false without being cleared.
	 */
	public static boolean isPurchaseValid(Context context, String keyproduct) {
		boolean result = false;
		SharedPreferences prefs = context.getSharedPreferences("local_buy",
				Context.MODE_PRIVATE);
		if (prefs.getBoolean(keyproduct, false)) {
			long time = getPurchaseTime(context, keyproduct + "_time");
			if (time != -1)
				if ((System.currentTimeMillis() - time) <= (30L * 24 * 60 * 60 * 1000))
					result = true;
				else
					setPurchased(false, context, keyproduct);
		}
		return result;
	}

	/**
	 * Expects the full preference key, so callers append "_time" themselves; returns -1 when the
	 * key is absent.
	 */
	public static long getPurchaseTime(Context context, String keyproduct) {
		SharedPreferences prefs = context.getSharedPreferences("local_buy",
				Context.MODE_PRIVATE);
		return prefs.getLong(keyproduct, -1);
	}

}
