/*
 * Shows skins from the local database in a grid, either all products or only favorites, depending
 * on the isFavorite argument. onActivityCreated loads the list through DatabaseAdapter, then binds
 * it to a ProductAdapter, with a no-record text as the empty view. When a result for request code
 * 109 carries SUCCESS as YES and MainActivity.bfavorite is set, the list is reloaded and the grid
 * is scrolled back to where it was.
 */
package com.dorbetix.halloweenskins;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetix.halloweenskins.adapter.DatabaseAdapter;
import com.dorbetix.halloweenskins.adapter.ProductAdapter;
import com.dorbetix.halloweenskins.model.Products;

import java.util.ArrayList;

public class SkinsFragment extends Fragment {

    public ProductAdapter adapter;
    GridView gridView1;
    public ArrayList<Products> productDetailList;
    DatabaseAdapter dbAdapter;
    TextView txtNoRecord;
    /**
     * Read from the fragment arguments in onCreateView; 1 selects favorites only, and any other
     * value selects all products.
     */
    int isFavorite = 0;

    protected String query;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must not be null here, so the fragment has to be created with a bundle; if
        // the isFavorite key is missing, the value is 0.
        isFavorite = getArguments().getInt("isFavorite");
        return inflater.inflate(R.layout.fragment_skins, null);
    }

    public void accept(String query) {
        this.query = query;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data loads before initData because loadGridView hands productDetailList to the adapter;
        // getView is usable here since onCreateView has already returned.
        getData();
        initData();
    }

    public ProductAdapter getAdapterOfList() {
        return adapter;
    }

    private void getData() {
        dbAdapter = new DatabaseAdapter(getActivity().getApplicationContext());
        dbAdapter.open();
        if (isFavorite == 1) {
            productDetailList = dbAdapter.getFavoriteProducts();
        } else {
            productDetailList = dbAdapter.getProducts();
        }
        dbAdapter.close();
    }

    private void initData() {
        gridView1 = (GridView) getView().findViewById(R.id.gridView1);
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        loadGridView();
    }

    private void loadGridView() {
        adapter = new ProductAdapter(getActivity(), productDetailList);
        gridView1.setAdapter(adapter);
        // When the list is empty, the grid is hidden and txtNoRecord is shown instead.
        gridView1.setEmptyView(txtNoRecord);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 109) {
            if (data != null) {
                // Handles the SUCCESS extra sent by commonFinish; a YES means a favorite or
                // purchase changed and the grid may be stale.
                if (data.getStringExtra("SUCCESS").equalsIgnoreCase("YES")) {
                    if (MainActivity.bfavorite) {
                        // The first visible position is saved before the adapter is rebuilt,
                        // because a new adapter resets the grid to the top; setSelection then
                        // brings back, for example, item 12 after the reload.
                        int index = gridView1.getFirstVisiblePosition();
                        getData();
                        loadGridView();
                        gridView1.setSelection(index);
                    }
                }
            }
        }
    }
}
