// Plain stand-in for the Play expansion downloader's Helpers, written for this project (not the
// real one): it only looks up a string resource id by name in the app's package.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class Helpers {
    /** The id of the app's string resource with this name, or 0 when there is none. */
    public static int getStringResource(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
