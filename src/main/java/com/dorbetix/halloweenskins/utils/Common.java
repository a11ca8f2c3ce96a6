/*
 * Shared constants and static helpers: the app's download folder and the Minecraft game folder on
 * external storage, a check for whether a package is installed, a one-button alert and a stream
 * copy.
 */
package com.dorbetix.halloweenskins.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {

    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";

    /**
     * Both paths are computed once when the class loads and end with a slash, so callers append a
     * file name directly, e.g. pumpkin.png.
     */
    public static String strDownloadFolder = Environment.getExternalStorageDirectory() + "/HalloweenSkins/";
    public static String strMinecraftGameFolder = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe/";

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which the catch turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showMessageOK(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Copies until read returns -1, writing only the bytes read each time so a short last chunk is
     * not padded; neither stream is closed here, which is left to the caller.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
