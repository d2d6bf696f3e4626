// Stand-in for the maker's ad library (ad services are not rebuilt):
// the request to rate the app, which shows nothing and finishes at once, as Pread does.
package com.selvoro.marketing;

public class Rating extends Pread {
}
