// Stand-in for the maker's ad library (ad services are not rebuilt):
// the list of the maker's other apps, which shows nothing and finishes at once, as Pread does.
package com.selvoro.marketing;

public class AppList extends Pread {
}
