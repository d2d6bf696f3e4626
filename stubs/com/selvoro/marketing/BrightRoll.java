// Stand-in for the maker's ad library (ad services are not rebuilt): the ad categories of
// entertainment apps, as IAB codes.
package com.selvoro.marketing;

public class BrightRoll {
    public static final String[] ENTERTAINMENT_APPCATEGORIES = {"IAB1"};
    public static final String[] ENTERTAINMENT_SECTIONCATEGORIES = {"IAB1"};
    public static final String[] ENTERTAINMENT_PAGECATEGORIES = {"IAB1"};
}
