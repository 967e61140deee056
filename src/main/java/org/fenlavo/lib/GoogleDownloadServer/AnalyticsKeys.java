/*
 * Keeps one shared FirebaseAnalytics instance in a static field, together with the event names
 * used for logging. getAnalytics returns null until setAnalytics has run.
 */
package org.fenlavo.lib.GoogleDownloadServer;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsKeys {

    public static FirebaseAnalytics analytics;

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static void setAnalytics(FirebaseAnalytics analytics) {
        AnalyticsKeys.analytics = analytics;
    }

    //------------------------------ Keys ------------------------------

    public static String clickOptionsEvent = "click_options";
    public static String backgroundEvent = "m_bg";
    public static String stickerEvent = "m_sticker";
    public static String stickerBrushEvent = "m_sticker_brush";
    public static String stickerEmojiEvent = "m_sticker_emoji";
}
