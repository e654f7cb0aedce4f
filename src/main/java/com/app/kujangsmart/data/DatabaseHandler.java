/*
 * Keeps cart lines in one SQLite table keyed by product id, and each method opens the database,
 * runs one statement or query, then closes it again. Writes go through insert-or-replace and a
 * table-wide delete. Reads go through a full-table query or through single-value queries that
 * share one private helper.
 */
package com.app.kujangsmart.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.kujangsmart.model.Cart;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cart (SQLite): the lines put in by the product screen until the checkout places the
 * order. It holds the products of one kios only (AdapterKios refuses another kios).
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "kujangsmart_cart.db";
    private static final String TABLE_CART = "cart";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // product_id is the primary key, so the cart holds at most one line per product, and a
        // second save of the same product replaces that row.
        db.execSQL("CREATE TABLE " + TABLE_CART + " (product_id INTEGER PRIMARY KEY, product_name TEXT, "
                + "amount INTEGER, price_item REAL, id_kios TEXT, gram INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so cart lines are lost rather than carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /** Puts the line in the cart; a product already there gets the new amount. */
    public void saveCart(Cart cart) {
        ContentValues values = new ContentValues();
        values.put("product_id", cart.product_id);
        values.put("product_name", cart.product_name);
        values.put("amount", cart.amount);
        values.put("price_item", cart.price_item);
        values.put("id_kios", cart.id_kios);
        values.put("gram", cart.gram);
        SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE deletes the old row and inserts the new one, so every column takes the
        // new values, not only amount.
        db.insertWithOnConflict(TABLE_CART, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public List<Cart> getActiveCartList() {
        List<Cart> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // There is no ORDER BY, so the lines come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("SELECT product_id, product_name, amount, price_item, id_kios, gram FROM "
                + TABLE_CART, null);
        while (cursor.moveToNext()) {
            Cart cart = new Cart();
            cart.product_id = cursor.getLong(0);
            cart.product_name = cursor.getString(1);
            cart.amount = cursor.getInt(2);
            cart.price_item = cursor.getDouble(3);
            cart.id_kios = cursor.getString(4);
            cart.gram = cursor.getInt(5);
            items.add(cart);
        }
        cursor.close();
        db.close();
        return items;
    }

    public int getActiveCartSize() {
        return count("SELECT COUNT(*) FROM " + TABLE_CART, null);
    }

    /** The lines of the cart that belong to the kios. */
    public int countCartKios(String id_kios) {
        return count("SELECT COUNT(*) FROM " + TABLE_CART + " WHERE id_kios = ?",
                new String[] {String.valueOf(id_kios)});
    }

    /** The weight of the whole cart in grams, 0 when it is empty. */
    public Integer getSumGram() {
        // Sums amount times per-item grams over all lines, so 2 items of 500 g and 1 of 250 g give
        // 1250. IFNULL turns the NULL sum of an empty table into 0.
        return count("SELECT IFNULL(SUM(amount * gram), 0) FROM " + TABLE_CART, null);
    }

    public void deleteActiveCart() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_CART, null, null);
        db.close();
    }

    private int count(String sql, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        // Reads the first column of the first row, and a query that returns no row yields 0.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        db.close();
        return count;
    }
}
