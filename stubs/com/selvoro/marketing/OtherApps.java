// Stand-in for the maker's ad library (ad services are not rebuilt): the web views stay empty.
package com.selvoro.marketing;

import android.app.Activity;
import android.webkit.WebView;

public class OtherApps {
    public OtherApps(Activity activity, WebView[] webViews) {
    }
}
