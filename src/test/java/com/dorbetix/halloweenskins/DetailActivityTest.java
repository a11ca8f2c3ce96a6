/*
 * Drives DetailActivity through MainActivity under Robolectric: open() picks a tab, clicks a grid
 * cell and builds the detail screen from the very intent that click started. Tests then click its
 * controls and check the preview, favorite star, result intent, files written under Common's
 * folders, pro flags in the database and the purchase preference. Billing is the stub whose static
 * paidProducts set decides purchase outcomes, so unpay() clears it after each test; click, grid,
 * idle and hasText come from MainActivityTest.
 */
package com.dorbetix.halloweenskins;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dorbetix.halloweenskins.adapter.DatabaseAdapter;
import com.dorbetix.halloweenskins.utils.Common;
import com.dorbetix.halloweenskins.utils.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.dorbetix.halloweenskins.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The detail screen, opened as a user does: a tap on a skin in MainActivity's grid
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private MainActivity main;
    private DetailActivity detail;

    /**
     * tab is a tab's view id and position a grid cell index; cells follow id order, so on the
     * all-skins tab 2 is Zombie, 4 Vampire and 5 Ghost.
     */
    private void open(int tab, int position) {
        main = Robolectric.setupActivity(MainActivity.class);
        click(main, tab);
        grid(main).getChildAt(position).performClick();
        // Uses the intent ProductAdapter started for result, so the detail screen gets the same id
        // extra as in the app.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
    }

    private int pro(int id) {
        // Reads the stored pro flag through a fresh adapter, so the check sees what the detail
        // screen wrote to the database.
        return new DatabaseAdapter(detail).open().getProductDetail(id).pro;
    }

    private int shownResId(int id) {
        // Gives the resource id the ImageView's drawable was built from, e.g. R.drawable.zombie,
        // so assertions compare ids rather than images.
        return shadowOf(((ImageView) detail.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @After
    public void unpay() {
        // paidProducts is static and outlives a test; without clearing it, a purchase allowed in
        // one test would succeed in the next.
        BillingProcessor.paidProducts.clear();
    }

    @Test
    public void showsTitleAnd2dOr3dPreview() {
        open(R.id.txtSkins, 2);
        assertEquals("Zombie", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
        assertEquals(R.drawable.zombie, shownResId(R.id.my_imageview));
        click(detail, R.id.txt3d);
        assertEquals(View.GONE, detail.findViewById(R.id.my_imageview).getVisibility());
        WebView viewer = (WebView) detail.findViewById(R.id.my_webview);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        String page = shadowOf(viewer).getLastLoadDataWithBaseURL().data;
        // The 3D page must point at the skin's src2 file under skins/ and, for this free skin,
        // must not contain #hdn.
        assertTrue(page.contains("url(skins/zombie.png)") && !page.contains("#hdn"));
        click(detail, R.id.txt2d);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.my_imageview).getVisibility());
    }

    @Test
    public void unfavoritedSkinLeavesTheFavoritesList() {
        // Marks Witch (id 4) a favorite before the screen opens, so it is the only cell, position
        // 0, on the favorites tab.
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).open().favoriteSkins(4, 1);
        open(R.id.txtFavorites, 0);
        assertEquals(R.drawable.star_white, shownResId(R.id.image_favorite));
        click(detail, R.id.image_favorite);
        assertEquals(R.drawable.black_star, shownResId(R.id.image_favorite));

        // Back must return SUCCESS = YES, and feeding that result to MainActivity must reload the
        // favorites list, which is then empty.
        detail.onBackPressed();
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("YES", result.getStringExtra("SUCCESS"));
        shadowOf(main).receiveResult(new Intent(main, DetailActivity.class), 0, result);
        assertEquals(0, grid(main).getAdapter().getCount());
    }

    @Test
    public void downloadSavesTheSkinOnlyOnceStorageIsGranted() {
        open(R.id.txtSkins, 0);
        File saved = new File(Common.strDownloadFolder + "pumpkin.png");
        // The first pass denies storage and the second grants it; the file must be absent before
        // each click, so the denied pass writes nothing and only the granted pass saves
        // pumpkin.png.
        for (int granted : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            assertFalse(saved.exists());
            click(detail, R.id.txtdownload);
            // The test answers the permission dialog itself by passing the last request's code
            // back to the activity.
            ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
            detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted});
            idle();
        }
        assertTrue(saved.length() > 0);
        // The confirmation is matched exactly, with no space between the label and the path.
        assertTrue(hasText(detail.findViewById(R.id.coordinateLayout), "Skin Saved at" + saved.getPath()));
    }

    @Test
    public void applyWritesCustomSkinOnlyWhenMinecraftIsInstalled() {
        // Storage is granted up front so the apply click runs without a permission dialog.
        grantStorage();
        open(R.id.txtSkins, 3);
        File custom = new File(Common.strMinecraftGameFolder + "custom.png");
        click(detail, R.id.txtapply);
        // Without the game installed, apply must show a dialog titled Oops and write no
        // custom.png.
        assertEquals("Oops", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(custom.exists());

        PackageInfo minecraft = new PackageInfo();
        minecraft.packageName = "com.mojang.minecraftpe";
        // Registers the game's package name with Robolectric's package manager so the installed
        // check passes; the next line creates the folders above minecraftpe.
        shadowOf(detail.getPackageManager()).installPackage(minecraft);
        custom.getParentFile().getParentFile().mkdirs();
        click(detail, R.id.txtapply);
        assertTrue(custom.length() > 0);
        assertTrue(hasText(detail.findViewById(R.id.coordinateLayout), detail.getString(R.string.skinapply)));
    }

    @Test
    public void lockedSkinBoughtUnpaidStaysLocked() {
        grantStorage();
        // Vampire is seeded with pro = 1 and no paid product is added, so the stub billing reports
        // an error and nothing may be saved or unlocked.
        open(R.id.txtSkins, 4);
        File saved = new File(Common.strDownloadFolder + "vampire.png");
        click(detail, R.id.txtdownload);
        assertFalse(saved.exists());
        // Ghost (id 6) must still be locked and the isbuyads flag still false.
        assertEquals(1, pro(6));
        assertFalse(new SharedPref(detail).getBoolPref("isbuyads"));
    }

    @Test
    public void paidUnlockAllUnlocksEverySkin() {
        grantStorage();
        open(R.id.txtSkins, 5);
        File saved = new File(Common.strDownloadFolder + "ghost.png");
        // Adding the unlock-all product id makes the stub call onProductPurchased instead of
        // onBillingError.
        BillingProcessor.paidProducts.add(detail.getString(R.string.inapp_unlockall_id));
        click(detail, R.id.txtdownload);
        // Both pro skins, 5 and 6, were 1 and must now sum to 0, with isbuyads saved as true.
        assertEquals(0, pro(5) + pro(6));
        assertTrue(new SharedPref(detail).getBoolPref("isbuyads"));

        // The first click only buys; this second click, on a now unlocked skin, must save
        // ghost.png.
        click(detail, R.id.txtdownload);
        assertTrue(saved.length() > 0);
        detail.onBackPressed();
        assertEquals("YES", shadowOf(detail).getResultIntent().getStringExtra("SUCCESS"));
    }

    private static void grantStorage() {
        // Grants through the application's shadow, so every activity in the test sees the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
