/*
 * Hosts the skin list and switches it between all skins and favorites: each tab tap restyles the
 * two tabs and replaces whatever sits in R.id.container with a new SkinsFragment carrying an
 * isFavorite argument. Results of activities started for result from this activity are passed on
 * to the fragment in that container. A connectivity receiver registered in onCreate and
 * unregistered in onDestroy shows a notice when the connection drops.
 */
package com.dorbetix.halloweenskins;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements NetworkChangeReceiver.OnNetworkChangeListener {

    /**
     * Set in showSkins just before the new fragment is added, so it always matches that fragment's
     * isFavorite argument.
     */
    public static boolean bfavorite;

    private TextView txtSkins, txtFavorites;
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        txtSkins = (TextView) findViewById(R.id.txtSkins);
        txtFavorites = (TextView) findViewById(R.id.txtFavorites);

        txtSkins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkins(false);
            }
        });

        txtFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkins(true);
            }
        });

        // Starts on the all-skins tab.
        showSkins(false);

        networkChangeReceiver = new NetworkChangeReceiver();
        networkChangeReceiver.setOnNetworkChangeListener(this);
        // Pairs with the unregister in onDestroy; a receiver still registered when the activity is
        // destroyed would be leaked.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    private void showSkins(boolean favorite) {
        // The tapped tab gets the filled background and white text, the other the border and dark
        // gray text, so exactly one tab looks selected.
        TextView selected = favorite ? txtFavorites : txtSkins, other = favorite ? txtSkins : txtFavorites;
        selected.setBackgroundResource(R.drawable.txt_fill);
        other.setBackgroundResource(R.drawable.txt_border);
        selected.setTextColor(ContextCompat.getColor(this, R.color.white));
        other.setTextColor(ContextCompat.getColor(this, R.color.darkgray));

        bfavorite = favorite;
        Bundle bundle = new Bundle();
        // The flag travels as an int, e.g. tapping txtFavorites gives isFavorite = 1 and txtSkins
        // gives 0.
        bundle.putInt("isFavorite", favorite ? 1 : 0);
        SkinsFragment skinsFragment = new SkinsFragment();
        skinsFragment.setArguments(bundle);
        // replace drops the previous fragment, so each tap builds a fresh list instead of stacking
        // fragments, and nothing goes on the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, skinsFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ProductAdapter starts DetailActivity from this activity with request code 109, so the
        // result arrives here and must be handed to the fragment now shown.
        getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNetworkReceived(Boolean isConnected) {
        // Only a lost connection produces a message; a regained one is ignored.
        if (!isConnected) {
            Snackbar.make(findViewById(R.id.container), "No internet connection", Snackbar.LENGTH_LONG).show();
        }
    }
}
