/*
 * Shows a drawable picked by its resource name, looked up at run time in this app's package;
 * getIdentifier returns 0 for a name with no such drawable.
 */
package com.dorbetix.halloweenskins.utils;

import android.content.Context;
import android.widget.ImageView;

public class CommonFun {

    private final Context context;

    public CommonFun(Context context) {
        this.context = context;
    }

    public void displayImageFromDrawable(String name, ImageView imageView) {
        imageView.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }
}
