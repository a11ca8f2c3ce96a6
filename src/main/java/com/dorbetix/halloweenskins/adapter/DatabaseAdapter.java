/*
 * Keeps the skin catalogue in a local SQLite table: on first creation it builds the products table
 * with six seeded skins, and afterwards reads rows into Products objects and updates the favorite
 * and pro flags. open() must be called before any query or update, because they all use the db
 * field it sets. Every read goes through one private query that orders by id and maps columns by
 * position.
 */
package com.dorbetix.halloweenskins.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbetix.halloweenskins.model.Products;

import java.util.ArrayList;

public class DatabaseAdapter extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    public DatabaseAdapter(Context context) {
        super(context, "halloweenskins.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the indexes getProducts reads, 0 for id through 5 for favorite;
        // favorite defaults to 0, so no seeded skin starts as a favorite.
        db.execSQL("CREATE TABLE products (id INTEGER PRIMARY KEY, name TEXT, src TEXT, src2 TEXT, pro INTEGER,"
                + " favorite INTEGER DEFAULT 0)");
        // Runs only when the database file is first created; ids 5 and 6 are seeded with pro = 1,
        // the rest with 0.
        db.execSQL("INSERT INTO products (id, name, src, src2, pro) VALUES (1, 'Pumpkin Head', 'pumpkin', 'pumpkin.png', 0),"
                + " (2, 'Skeleton', 'skeleton', 'skeleton.png', 0), (3, 'Zombie', 'zombie', 'zombie.png', 0),"
                + " (4, 'Witch', 'witch', 'witch.png', 0), (5, 'Vampire', 'vampire', 'vampire.png', 1),"
                + " (6, 'Ghost', 'ghost', 'ghost.png', 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DatabaseAdapter open() {
        // Stores the writable handle in db; every method below depends on it being set.
        db = getWritableDatabase();
        return this;
    }

    public ArrayList<Products> getProducts() {
        return getProducts(null);
    }

    public ArrayList<Products> getFavoriteProducts() {
        return getProducts("favorite = 1");
    }

    public Products getProductDetail(int id) {
        // Takes the first row of the id filter; an id with no row gives an empty list, and get(0)
        // then throws IndexOutOfBoundsException.
        return getProducts("id = " + id).get(0);
    }

    public void favoriteSkins(int id, int favorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite);
        // Only the row with that id changes, and the value is stored as given, e.g.
        // favoriteSkins(4, 1) puts Witch into getFavoriteProducts.
        db.update("products", values, "id = " + id, null);
    }

    // "Unlock all" is bought: no skin is pro any more
    public void buySkins() {
        ContentValues values = new ContentValues();
        values.put("pro", 0);
        // A null where clause updates every row.
        db.update("products", values, null, null);
    }

    private ArrayList<Products> getProducts(String where) {
        ArrayList<Products> list = new ArrayList<>();
        // Null columns selects every column in table order, which the positional reads below rely
        // on; ordering by id keeps list positions stable, e.g. position 2 is Zombie.
        Cursor cursor = db.query("products", null, where, null, null, null, "id");
        while (cursor.moveToNext()) {
            Products products = new Products();
            products.id = cursor.getInt(0);
            products.name = cursor.getString(1);
            products.src = cursor.getString(2);
            products.src2 = cursor.getString(3);
            products.pro = cursor.getInt(4);
            products.favorite = cursor.getInt(5);
            list.add(products);
        }
        // A where clause that matches nothing returns an empty list, not null.
        cursor.close();
        return list;
    }
}
