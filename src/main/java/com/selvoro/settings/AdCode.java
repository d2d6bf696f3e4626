/*
 * Holds the identifiers and request parameters that the marketing code reads for its banner,
 * interstitial and video ad networks. Every field is public, static and non-final, so other code
 * can reassign any of them at runtime.
 */
package com.selvoro.settings;

import com.selvoro.marketing.BrightRoll;

public class AdCode
{
	public static String ADMOB_ID = "YOUR_ADMOB_ID";
	public static String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
	
	public static String ADX_ID = "YOUR_ADX_ID";
	public static String ADX_INTERSTITIAL = "YOUR_ADX_INTERSTITIAL_ID";
	
	/**
	 * An empty string here puts no provider on the blacklist.
	 */
	public static String VIDEOAD_PROVIDER_BLACKLIST = "";
	
	public static String YUME_ADSERVERURL = "http://plg1.yumenetworks.com/";
	public static String YUME_DOMAINID =  "YOUR_YUME_DOMAIN_ID";
	public static String YUME_QSPARAMS = "pubchannel=talkingcat";
	
	/**
	 * These are plain ints that default to zero, one for phones and one for tablets.
	 */
	public static int BRIGHTROLL = 0;
	public static int BRIGHTROLL_TABLET = 0;
	/**
	 * These lines share the array objects held by BrightRoll rather than copying them, so a change
	 * to an element is seen through both names.
	 */
	public static String[] BRIGHTROLL_APPCATEGORIES = BrightRoll.ENTERTAINMENT_APPCATEGORIES;
	public static String[] BRIGHTROLL_SECTIONCATEGORIES = BrightRoll.ENTERTAINMENT_SECTIONCATEGORIES;
	public static String[] BRIGHTROLL_PAGECATEGORIES = BrightRoll.ENTERTAINMENT_PAGECATEGORIES;
	
	public static String VIEWSTER_PARTNER_ID = "YOUR_VIEWSTER_PARTNER_ID";
	public static String VIEWSTER_GENRE = "android_business";
	
	public static String ADCOLONY = "YOUR_ADCOLONY_APP_ID";
	public static String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
	public static String VUNGLE = "YOUR_VUNGLE_APP_ID";
	public static String APPLIFIER = "YOUR_APPLIFIER_ID";
	public static String TREMOR = "YOUR_TREMOR_ID";
	public static String AMAZON = "YOUR_AMAZON_APP_KEY";
	public static String INMOBI = "YOUR_INMOBI_APP_ID";	
}
