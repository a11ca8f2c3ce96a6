/*
 * Turns a list of Products into grid cells showing each skin's drawable and name, and makes a tap
 * on a cell start DetailActivity for result with that skin's id. The result comes back to the
 * given activity's onActivityResult.
 */
package com.dorbetix.halloweenskins.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetix.halloweenskins.DetailActivity;
import com.dorbetix.halloweenskins.R;
import com.dorbetix.halloweenskins.model.Products;
import com.dorbetix.halloweenskins.utils.CommonFun;

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<Products> {

    private final Activity activity;
    private final CommonFun commonFun;

    public ProductAdapter(Activity activity, ArrayList<Products> productList) {
        super(activity, R.layout.item_skin, productList);
        this.activity = activity;
        // One CommonFun per adapter resolves drawable names against the activity's resources.
        commonFun = new CommonFun(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid passes one in and inflates item_skin only
        // otherwise.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_skin, parent, false);
        }
        final Products products = getItem(position);
        commonFun.displayImageFromDrawable(products.src, (ImageView) convertView.findViewById(R.id.img_skin));
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(products.name);
        // The listener is set again on every bind, so a recycled cell opens the skin it now shows,
        // not the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("id", products.id);
                // Started from the activity rather than a fragment, so request code 109 arrives at
                // the activity's onActivityResult.
                activity.startActivityForResult(intent, 109);
            }
        });
        return convertView;
    }
}
