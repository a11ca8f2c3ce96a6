/*
 * Checks MainActivity's tabs, grid and connectivity notice under Robolectric, and holds static
 * helpers that DetailActivityTest imports: find the grid, click a view and let posted work run,
 * and search a view tree for exact text. The field initializer sets up a fresh activity for each
 * test, since JUnit creates a new instance per test method.
 */
package com.dorbetix.halloweenskins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetix.halloweenskins.adapter.DatabaseAdapter;
import com.dorbetix.halloweenskins.model.Products;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Starts the app: the launcher MainActivity with its grid of skins
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    static GridView grid(MainActivity activity) {
        return (GridView) activity.findViewById(R.id.gridView1);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the main looper after the click so work the click posts, such as the fragment
        // commit or a stub billing callback, finishes before the assertions.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean hasText(View view, String text) {
        // Matches exact text on this view and, recursively, on every child of a ViewGroup; the
        // loop ORs results, so a match anywhere returns true.
        boolean found = view instanceof TextView && ((TextView) view).getText().toString().equals(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= hasText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void gridListsEverySkinFromTheDatabase() {
        // Six rows are seeded and shown in id order, so cell 0 is Pumpkin Head.
        assertEquals(6, grid(activity).getAdapter().getCount());
        assertEquals("Pumpkin Head", ((Products) grid(activity).getAdapter().getItem(0)).name);
        assertTrue(hasText(grid(activity), "Ghost"));
    }

    @Test
    public void favoritesTabShowsOnlyFavorites() {
        click(activity, R.id.txtFavorites);
        // No skin starts as a favorite, so the favorites tab is empty and shows txtNoRecord.
        assertEquals(0, grid(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoRecord).getVisibility());

        new DatabaseAdapter(activity).open().favoriteSkins(3, 1);
        // Leaving the tab and coming back rebuilds the fragment, which is how the list picks up
        // the database change.
        click(activity, R.id.txtSkins);
        click(activity, R.id.txtFavorites);
        assertEquals("Zombie", ((Products) grid(activity).getAdapter().getItem(0)).name);
        assertEquals(1, grid(activity).getAdapter().getCount());
    }

    @Test
    public void lostNetworkShowsNotice() {
        View root = activity.findViewById(android.R.id.content);
        // With Robolectric's default active network, a connectivity broadcast must show no notice.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(hasText(root, "No internet connection"));

        // With no active network, the next broadcast must make the Snackbar text appear.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(hasText(root, "No internet connection"));
    }
}
