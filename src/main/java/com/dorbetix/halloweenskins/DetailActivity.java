/*
 * Shows one skin chosen by the id extra, loading its row through DatabaseAdapter and offering a
 * flat image and a WebView preview that the 2D and 3D buttons switch between. The download and
 * apply buttons first check storage permission, then copy the skin asset into a download folder or
 * into the game folder as custom.png. Skins marked pro start an in-app purchase instead. Favorite
 * toggles and the unlock-all purchase are written back to the database and set strType to YES,
 * which commonFinish returns as the SUCCESS extra so the caller knows to refresh. onCreate must
 * run getDetail before setView and initData, since both read products.
 */
package com.dorbetix.halloweenskins;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dorbetix.halloweenskins.adapter.DatabaseAdapter;
import com.dorbetix.halloweenskins.helper.PermissionHelper;
import com.dorbetix.halloweenskins.model.PermissionType;
import com.dorbetix.halloweenskins.model.Products;
import com.dorbetix.halloweenskins.utils.Common;
import com.dorbetix.halloweenskins.utils.CommonFun;
import com.dorbetix.halloweenskins.utils.SharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity {

    private CommonFun commonFun;
    private SharedPref sharedPref;
    /**
     * pid is the product id from the launching intent. hdnWidth and hdnHeight hold preview sizes
     * in dp for the HTML page. favorite mirrors products.favorite, where 0 means not a favorite.
     */
    private int pid = 0, hdnWidth, hdnHeight, favorite = 0;

    private DatabaseAdapter dbAdapter;

    private CoordinatorLayout coordinateLayout;
    private ImageView imgBack, imgFav, my_imageview;
    private TextView txtTitle, txtdownload, txtapply, txt2d, txt3d;
    private WebView my_webview;
    private LinearLayout ll_body;
    private Products products;
    /**
     * Result flag returned to the caller; it stays NO unless the favorite state was tapped or the
     * unlock-all purchase went through.
     */
    private String strType = "NO";
    private BillingProcessor billingProcessor;
    /**
     * isBuyAD caches the isbuyads preference and suppresses the startup ad. readyToPurchase turns
     * true only when the billing service reports initialization, and saveSkin checks it before
     * calling purchase.
     */
    private boolean isBuyAD = false, readyToPurchase = false;

    private InterstitialAd mInterstitialAd;

    private DisplayMetrics displayMetrics;

    /**
     * Each save tap adds a helper here, and every permission result is forwarded to all of them,
     * so each helper sees every result.
     */
    protected List<PermissionHelper> mPermissionHelpers = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PermissionHelper helper : mPermissionHelpers) {
            helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, pid stays 0 and getDetail is asked for id 0.
        if (getIntent().getExtras() != null) {
            pid = getIntent().getExtras().getInt("id");
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_detail);

        sharedPref = new SharedPref(DetailActivity.this);

        commonFun = new CommonFun(DetailActivity.this);

        getDetail(pid);
        setView();

        initData();
        // The preference is read before deciding on ads, so a user who bought the unlock gets no
        // startup interstitial.
        checkInAppBilling();
        if (!isBuyAD) {
            adsDisplay();
        }
        setBilling();
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources before the activity tears down.
        my_webview.destroy();
        super.onDestroy();
    }

    /**
     * Reads the whole index.html asset in a single read, using available() as the buffer size. On
     * an IOException it prints the trace and returns null.
     */
    private String loadDataFromAsset() {
        String html = null;
        try {
            InputStream is = getAssets().open("index.html");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            html = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }

    private void getDetail(int id) {
        // Opens the database for a single lookup and closes it again; setView and initData then
        // read products as returned by getProductDetail.
        DatabaseAdapter dbAdapter = new DatabaseAdapter(getApplicationContext());
        dbAdapter.open();
        products = dbAdapter.getProductDetail(id);
        dbAdapter.close();
    }

    private void setView() {
        coordinateLayout = (CoordinatorLayout) findViewById(R.id.coordinateLayout);
        my_imageview = (ImageView) findViewById(R.id.my_imageview);
        my_webview = (WebView) findViewById(R.id.my_webview);
        my_webview.getSettings().setJavaScriptEnabled(true);
        my_webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        imgBack = (ImageView) findViewById(R.id.image_back);
        imgFav = (ImageView) findViewById(R.id.image_favorite);
        ll_body = (LinearLayout) findViewById(R.id.ll_body);
        txtTitle = (TextView) findViewById(R.id.text_title);
        txtdownload = (TextView) findViewById(R.id.txtdownload);
        txtapply = (TextView) findViewById(R.id.txtapply);
        txt2d = (TextView) findViewById(R.id.txt2d);
        txt3d = (TextView) findViewById(R.id.txt3d);

        txtTitle.setText(products.name);

        // Local copy of the favorite flag, so the star can toggle without re-reading the database.
        favorite = products.favorite;

        if (favorite == 0) {
            imgFav.setImageResource(R.drawable.black_star);
        } else {
            imgFav.setImageResource(R.drawable.star_white);
        }

        // Skin type 1 means download to the public folder and 2 means apply to the game; saveSkin
        // and CopyAssets branch on these values.
        txtdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSkin(v, 1);
            }
        });

        txtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSkin(v, 2);
            }
        });

        // 2D and 3D act as exclusive tabs: each swaps the fill and border backgrounds and the text
        // colors, and shows only its own view.
        txt2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt2d.setBackgroundResource(R.drawable.txt_fill);
                txt3d.setBackgroundResource(R.drawable.txt_border);
                txt2d.setTextColor(ContextCompat.getColor(DetailActivity.this, R.color.white));
                txt3d.setTextColor(ContextCompat.getColor(DetailActivity.this, R.color.darkgray));

                my_imageview.setVisibility(View.VISIBLE);
                my_webview.setVisibility(View.GONE);
            }
        });

        txt3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt2d.setBackgroundResource(R.drawable.txt_border);
                txt3d.setBackgroundResource(R.drawable.txt_fill);
                txt2d.setTextColor(ContextCompat.getColor(DetailActivity.this, R.color.darkgray));
                txt3d.setTextColor(ContextCompat.getColor(DetailActivity.this, R.color.white));

                my_imageview.setVisibility(View.GONE);
                my_webview.setVisibility(View.VISIBLE);
            }
        });

        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap marks the result as changed, even when a second tap restores the
                // original state.
                strType = "YES";
                if (favorite == 0) {

                    favorite = 1;
                    imgFav.setImageResource(R.drawable.star_white);
                } else {
                    favorite = 0;
                    imgFav.setImageResource(R.drawable.black_star);
                }

                // The new flag is stored at once through favoriteSkins for pid, with a fresh
                // adapter opened and closed on each tap.
                dbAdapter = new DatabaseAdapter(getApplicationContext());
                dbAdapter.open();
                dbAdapter.favoriteSkins(pid, favorite);
                dbAdapter.close();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonFinish();
            }
        });

    }

    private void initData() {

        // Screen size is converted from pixels to dp by dividing by densityDpi/160. For example,
        // 1080x1920 at 480 dpi uses a factor of 3, giving 360x640 dp; height is not smaller, so
        // width becomes 360-50 = 310. In landscape, 1920x1080 gives 640x360, so width becomes
        // 360-100 = 260 and then 210.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        hdnHeight = displayMetrics.heightPixels; // your phone height
        hdnWidth = displayMetrics.widthPixels; // your phone width
        hdnWidth = (int) (hdnWidth / ((displayMetrics.densityDpi / 160f)));
        hdnHeight = (int) (hdnHeight / ((displayMetrics.densityDpi / 160f)));
        if (hdnHeight < hdnWidth) {
            hdnWidth = hdnHeight - 100;
        }
        hdnWidth = hdnWidth - 50;
        // The work is posted so it runs after ll_body is laid out; before layout, getHeight
        // returns 0. The body height then replaces the screen height. For example, 1500 px at
        // factor 3 is 500 dp, and minus 50 gives 450.
        ll_body.post(new Runnable() {
            public void run() {
                commonFun.displayImageFromDrawable(products.src, my_imageview);
                hdnHeight = ll_body.getHeight();
                hdnHeight = (int) (hdnHeight / ((displayMetrics.densityDpi / 160f)));
                hdnHeight = hdnHeight - 50;
                String text = loadDataFromAsset();
                text = text.replaceAll("#hdnWidth#", String.valueOf(hdnWidth));
                text = text.replaceAll("#hdnHeight#", String.valueOf(hdnHeight));
                text = text.replaceAll("#skinName#", "skins/" + products.src2);
                my_webview.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);
                // Starts with the image shown and the WebView hidden, the same state as after a 2D
                // tap.
                my_imageview.setVisibility(View.VISIBLE);
                my_webview.setVisibility(View.GONE);
            }
        });

    }

    private void saveSkin(final View v, final int skinType) {
        Log.e("products.pro", products.pro + "");
        // For pro skins (pro == 1), a tap starts the unlock-all purchase if billing is ready.
        // Otherwise a snackbar says billing has not initialized, and nothing is saved.
        if (products.pro == 1) {
            if (!readyToPurchase) {
                Snackbar.make(v, "Billing not initialized.", Snackbar.LENGTH_LONG).show();
            } else {
                billingProcessor.purchase(DetailActivity.this, getString(R.string.inapp_unlockall_id));
            }
        } else {

            // Other skins need storage permission, and the callback runs only once it is
            // confirmed: it requests an interstitial, then copies. Apply (type 2) also requires
            // the game package to be installed, otherwise an alert is shown.
            PermissionHelper permissionHelper = PermissionHelper.permissionHelper(PermissionType.STORAGE, this, new PermissionHelper.PermissionAffirmativeCallback() {
                @Override
                public void onPermissionConfirmed() {

                    interstitialAds();

                    if (skinType == 2) {
                        if (Common.isPackageInstalled("com.mojang.minecraftpe", DetailActivity.this)) {
                            CopyAssets(v, skinType);
                        } else {
                            Common.showMessageOK(DetailActivity.this, "Oops", "Please install Minecraft game to apply this skin.", null);
                        }
                    } else {
                        CopyAssets(v, skinType);
                    }
                }
            });
            // The helper is kept so onRequestPermissionsResult can forward the result to it.
            mPermissionHelpers.add(permissionHelper);

        }
    }

    /**
     * Copies the skin asset from the skins/ asset folder. Type 1 writes under strDownloadFolder
     * with the asset's own file name; type 2 overwrites custom.png in strMinecraftGameFolder.
     * mkdir creates only the last folder level, so the parent must already exist.
     */
    private void CopyAssets(View v, int skinType) {
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("skins/" + products.src2);

            if (skinType == 1) {
                File myDir = new File(Common.strDownloadFolder);
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                out = new FileOutputStream(Common.strDownloadFolder + products.src2);
            } else if (skinType == 2) {
                File myDir = new File(Common.strMinecraftGameFolder);

                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                out = new FileOutputStream(Common.strMinecraftGameFolder + "custom.png");
            }

            // The streams are flushed and closed inside the try, so a write failure still shows
            // the failure snackbar. The finally block closes them again in case an exception left
            // them open.
            Common.copyFile(in, out);
            in.close();

            out.flush();
            out.close();

            if (skinType == 1) {
                Snackbar.make(v, "Skin Saved at" + Common.strDownloadFolder + products.src2, Snackbar.LENGTH_LONG).show();
            } else if (skinType == 2) {
                Snackbar.make(v, getString(R.string.skinapply), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            // Any exception during open, copy or close lands here and shows a message that matches
            // the skin type.
            Snackbar.make(v, skinType == 1 ? "Skin not saved" : "Skin not applied", Snackbar.LENGTH_LONG).show();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private void checkInAppBilling() {
        // Refreshes isBuyAD from the stored isbuyads flag; PurchasedProducts calls this again
        // after saving that flag.
        isBuyAD = sharedPref.getBoolPref("isbuyads");
    }

    private void setBilling() {

        // A missing billing service only shows a snackbar; the processor is still created.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Snackbar.make(coordinateLayout, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Snackbar.LENGTH_LONG).show();
        }

        // Processor callbacks drive the state: initialization enables purchases, and both a new
        // purchase and restored history go through PurchasedProducts.
        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", Common.MERCHANT_ID, new BillingProcessor.IBillingHandler() {

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                PurchasedProducts(productId);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Replays every owned product, so a restored unlock-all purchase takes effect like
                // a fresh one.
                for (String sku : billingProcessor.listOwnedProducts()) PurchasedProducts(sku);
            }
        });

    }

    private void PurchasedProducts(String productId) {
        // Only the unlock-all id has any effect, compared case-insensitively; other ids are
        // ignored.
        if (productId.equalsIgnoreCase(getString(R.string.inapp_unlockall_id))) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(getApplicationContext());
            databaseAdapter.open();
            databaseAdapter.buySkins();
            databaseAdapter.close();

            // strType YES tells the caller to reload its list after buySkins has updated the
            // stored skins.
            strType = "YES";
            sharedPref.saveBoolPref("isbuyads", true);
            checkInAppBilling();

            // Clearing pro on the loaded product lets the next download or apply tap go straight
            // to the copy.
            products.pro = 0;
        }
    }

    private void adsDisplay() {
        // Initializes the ads SDK with the ad unit string resource, then loads an interstitial.
        MobileAds.initialize(this, getResources().getString(R.string.ad_unit_id));
        interstitialAds();
    }

    private void interstitialAds() {
        // Prepare the Interstitial Ad Activity
        mInterstitialAd = new InterstitialAd(this);


        // Set the Ad Unit ID for the Intersitial Ad
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load Interstitial ad
        mInterstitialAd.loadAd(adRequest);

        // The listener shows the ad as soon as it finishes loading. A fresh InterstitialAd is
        // built on each call, so each confirmed save also loads and shows a new ad.
        mInterstitialAd.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdLoaded() {
                                              showInterstitial();
                                              super.onAdLoaded();
                                          }
                                      }
        );

    }

    private void showInterstitial() {
        // Show Interstitial Ads
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the default back handling finishes the activity, so the
        // caller receives RESULT_OK with the SUCCESS extra.
        commonFinish();
        super.onBackPressed();
    }

    /**
     * Returns RESULT_OK with SUCCESS set to strType and closes the screen; both the back arrow and
     * the back key go through here.
     */
    public void commonFinish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("SUCCESS", strType);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

}
