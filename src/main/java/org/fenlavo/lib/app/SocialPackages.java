/*
 * Holds Android package names of social, messaging, video, store and camera apps as public static
 * strings that callers read by field name.
 */
package org.fenlavo.lib.app;

public class SocialPackages {
	/**
	 * These fields are neither final nor private, so any code can reassign one at runtime, and
	 * every later reader then sees the new value.
	 */
	public static String wechatPackage = "com.tencent.mm";
	public static String facebookPackage = "com.facebook.katana";
    public static String instagramPackage = "com.instagram.android";
    public static String weiboPackage = "com.sina.weibo";
    public static String tumblrPackage = "com.tumblr";
    public static String twitterPackage = "com.twitter.android";
    public static String vinePackage = "co.vine.android";
    public static String messengerPackage = "com.facebook.orca";
    public static String qzonePackage = "com.qzone";
    public static String qqPackage = "com.tencent.mobileqq";
    public static String linePackage = "jp.naver.line.android";
    public static String whatsappPackage="com.whatsapp";
    public static String playStorePackage = "com.android.vending";
    public static String youtubePackage = "com.google.android.youtube";
    public static String bananaCamPackage = "club.magicphoto.bananacam";
    public static String squareQuickPackage = "club.magicphoto.squarequick";
}
