/*
 * Stores each user's favorite products and a list of recently used cities in a local database
 * reached through DBHelper. Every static method builds and opens its own DBHelper, creates its
 * table with a fixed layout when isTableExist reports it missing, does its work and closes the
 * connection, so calls share nothing but the stored rows. Favorites keep a snapshot of a Product
 * keyed by uid and pid, which getFavoriteList turns back into Product objects. City names written
 * by InsertRecentlyCity are read back by getRecentlyCityList and hisCityInit.
 */
package com.aldeno.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldeno.entity.City;
import com.aldeno.entity.Product;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DBUtil {
    public Context mContext;

    public DBUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Returns an empty list on the call that has to create the table. Otherwise only rows whose
     * uid matches are returned, newest favorite first because of the _id desc order. Every column
     * read below must also be in the select list, or getColumnIndexOrThrow throws.
     */
    public static ArrayList<Product> getFavoriteList(Context mContext, long userid) {
        String db_table = "favorite";
        ArrayList<Product> list = new ArrayList<Product>();
        DBHelper dbHelper = new DBHelper(mContext);
        dbHelper.open();
        if (!dbHelper.isTableExist(db_table)) {
            // The same column layout appears in all four favorite methods, and whichever runs
            // first creates the table, so the copies have to stay in step or the table's shape
            // would depend on call order.
            String sql = "CREATE TABLE " + db_table
                    + " (_id integer not null primary key autoincrement, uid long, pid long, pro_name varchar(15), pro_category varchar(128),pro_desc varchar(128), pro_city varchar(128), pro_organization varchar(128),pro_tuangou_price long, pro_instalment_price long, pro_instalment_number int, pro_market_price long,  pro_browse_number long)";
            dbHelper.execSQL(sql);
            dbHelper.closeConnection();
        } else {
            Cursor c = null;
            try {
                c = dbHelper.findList(true, db_table, new String[] { "uid", "pid", "pro_name", "pro_category", "pro_desc", "pro_city", "pro_organization", "pro_tuangou_price", "pro_instalment_price", "pro_instalment_number", "pro_market_price",
                        "pro_browse_number" }, "uid=?", new String[] { String.valueOf(userid) }, null, null, "_id desc", null);
                while (c.moveToNext()) {
                    Product pro = new Product();
                    long pid = c.getLong(c.getColumnIndexOrThrow("pid"));
                    pro.setId(pid);
                    pro.setCategory(c.getString(c.getColumnIndexOrThrow("pro_category")));
                    pro.setDescription(c.getString(c.getColumnIndexOrThrow("pro_desc")));
                    pro.setCity(c.getString(c.getColumnIndexOrThrow("pro_city")));
                    pro.setName(c.getString(c.getColumnIndexOrThrow("pro_name")));
                    // Prices come back as the exact binary value of the stored float, so a price
                    // of 9.9 reads back as 9.8999996185302734375 rather than 9.9.
                    pro.setPrice_market(new BigDecimal(c.getFloat(c.getColumnIndexOrThrow("pro_market_price"))));
                    pro.setPrice_instalment(new BigDecimal(c.getFloat(c.getColumnIndexOrThrow("pro_instalment_price"))));
                    pro.setPrice_tuangou(new BigDecimal(c.getFloat(c.getColumnIndexOrThrow("pro_tuangou_price"))));
                    pro.setMaxStages(c.getInt(c.getColumnIndexOrThrow("pro_instalment_number")));
                    // This column holds the value addFavorite took from getFavorites, so it
                    // round-trips into the same property.
                    pro.setFavorites(c.getLong(c.getColumnIndexOrThrow("pro_browse_number")));
                    pro.setOrganization(c.getString(c.getColumnIndexOrThrow("pro_organization")));
                    list.add(pro);
                }
            } finally {
                // Closing in finally releases the cursor even when a read throws; any error from
                // close itself is dropped.
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {

                    }
                }
            }
            dbHelper.closeConnection();
        }
        return list;
    }

    /**
     * When the table is missing it is created and false is returned, since a new table holds no
     * rows. The uid and pid are passed as bound arguments rather than spliced into the SQL.
     */
    public static boolean isExists(Context context, long uid, long pid) {
        String db_table = "favorite";
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.open();
        boolean res = false;
        if (!dbHelper.isTableExist(db_table)) {
            String sql = "CREATE TABLE " + db_table
                    + " (_id integer not null primary key autoincrement, uid long, pid long, pro_name varchar(15), pro_category varchar(128),pro_desc varchar(128), pro_city varchar(128), pro_organization varchar(128),pro_tuangou_price long, pro_instalment_price long, pro_instalment_number int, pro_market_price long,  pro_browse_number long)";
            dbHelper.execSQL(sql);
            dbHelper.closeConnection();
        } else {
            int count = 0;
            Cursor c = dbHelper.findList(true, db_table, new String[] { "uid", "pid" }, "uid=? and pid=?", new String[] { String.valueOf(uid), String.valueOf(pid) }, null, null, "_id desc", null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            if (count > 0) {
                res = true;
            }
            dbHelper.closeConnection();
        }
        return res;
    }

    /**
     * Inserts a new row on every call; nothing here checks for an existing uid/pid pair.
     */
    public static void addFavorite(Context context, long uid, Product pro) {
        String db_table = "favorite";
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.open();
        // Unlike the read methods, creating the table does not end the call: the insert runs on
        // the same connection, so the very first favorite is still stored.
        if (!dbHelper.isTableExist(db_table)) {
            String sql = "CREATE TABLE " + db_table
                    + " (_id integer not null primary key autoincrement, uid long, pid long, pro_name varchar(15), pro_category varchar(128),pro_desc varchar(128), pro_city varchar(128), pro_organization varchar(128),pro_tuangou_price long, pro_instalment_price long, pro_instalment_number int, pro_market_price long, pro_browse_number long)";
            dbHelper.execSQL(sql);
        }
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("pid", pro.getId());
        values.put("pro_name", pro.getName());
        values.put("pro_category", pro.getCategory());
        values.put("pro_desc", pro.getDescription());
        values.put("pro_city", pro.getCity());
        // The columns are declared long, which gives them NUMERIC affinity in SQLite, so
        // fractional prices survive as REAL values.
        // A price that is missing leaves its column NULL, and getFavoriteList reads that back as 0.
        if (pro.getPrice_market() != null) {
            values.put("pro_market_price", pro.getPrice_market().floatValue());
        }
        if (pro.getPrice_tuangou() != null) {
            values.put("pro_tuangou_price", pro.getPrice_tuangou().floatValue());
        }
        if (pro.getPrice_instalment() != null) {
            values.put("pro_instalment_price", pro.getPrice_instalment().floatValue());
        }
        values.put("pro_instalment_number", pro.getMaxStages());
        values.put("pro_browse_number", pro.getFavorites());
        values.put("pro_organization", pro.getOrganization());
        dbHelper.insert(db_table, values);
        dbHelper.closeConnection();
    }

    /**
     * Deletes every row matching the uid and pid pair, so one call clears all the copies that
     * repeated addFavorite calls left behind; when nothing matches, nothing is removed.
     */
    public static void deleteFavorite(Context context, long uid, long pid) {
        String db_table = "favorite";
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.open();
        // Creating a missing table first means the delete always runs against a table that exists.
        if (!dbHelper.isTableExist(db_table)) {
            String sql = "CREATE TABLE " + db_table
                    + " (_id integer not null primary key autoincrement, uid long, pid long, pro_name varchar(15), pro_category varchar(128),pro_desc varchar(128), pro_city varchar(128),pro_organization varchar(128), pro_tuangou_price long, pro_instalment_price long, pro_instalment_number int, pro_market_price long, pro_browse_number long)";
            dbHelper.execSQL(sql);
        }
        dbHelper.delete(db_table, "uid=? and pid=?", new String[] { String.valueOf(uid), String.valueOf(pid) });
        dbHelper.closeConnection();
    }

    /**
     * Moves a city name to the newest position: any row with the same name is deleted and a fresh
     * row is inserted, which gets a larger _id and the current time. With rows A then B, inserting
     * A again leaves B then A by _id, so A is listed first under _id desc.
     */
    public static void InsertRecentlyCity(Context context, String name) {
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.open();
        String db_table = "recentcity";
        try {
            if (!dbHelper.isTableExist(db_table)) {
                String sql = "CREATE TABLE " + db_table + " (_id integer not null primary key autoincrement, name varchar(40), date INTEGER)";
                dbHelper.execSQL(sql);
                dbHelper.closeConnection();
            } else {
                Cursor c = dbHelper.findList(true, db_table, new String[] { "name" }, "name = ?", new String[] { name }, null, null, "_id desc", null);
                if(c.getCount() > 0){
                    dbHelper.delete(db_table, "name=?", new String[] { name });
                }
                ContentValues values = new ContentValues();
                values.put("name", name);
                // Milliseconds since the epoch; hisCityInit orders by this column.
                values.put("date", System.currentTimeMillis());
                dbHelper.insert(db_table, values);
            }
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * Reads the city table, or creates it empty and returns an empty list. Rows are read by
     * position: in the layout created here, index 0 is _id and indexes 1 and 2 are name and date,
     * and they are passed to City in that order.
     */
    public static ArrayList<City> getCityList(Context context) {
        String db_table = "city";
        ArrayList<City> list = new ArrayList<City>();
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.open();
        if (dbHelper.isTableExist(db_table)) {
            Cursor c = dbHelper.findList(true, db_table, new String[] {}, "", new String[] {}, null, null, "_id desc", null);
            while (c.moveToNext()) {
                City city = new City(c.getString(1), c.getString(2));
                list.add(city);
            }
            dbHelper.closeConnection();
        } else {
            String sql = "CREATE TABLE " + db_table + " (_id integer not null primary key autoincrement, name varchar(40), date INTEGER)";
            dbHelper.execSQL(sql);
            dbHelper.closeConnection();
        }
        return list;
    }

    /**
     * Reads recentcity the same way getCityList reads its table, so under _id desc the name moved
     * or added last by InsertRecentlyCity comes first.
     */
    public static ArrayList<City> getRecentlyCityList(Context context) {
        String db_table = "recentcity";
        ArrayList<City> list = new ArrayList<City>();
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.open();
        if (dbHelper.isTableExist(db_table)) {
            Cursor c = dbHelper.findList(true, db_table, new String[] {}, "", new String[] {}, null, null, "_id desc", null);
            while (c.moveToNext()) {
                City city = new City(c.getString(1), c.getString(2));
                list.add(city);
            }
            dbHelper.closeConnection();
        } else {
            String sql = "CREATE TABLE " + db_table + " (_id integer not null primary key autoincrement, name varchar(40), date INTEGER)";
            dbHelper.execSQL(sql);
            dbHelper.closeConnection();
        }
        return list;
    }

    /**
     * Returns only the name column, ordered by stored date with the newest first, and passes the
     * limit text straight to findList. The list is empty on the call that creates the table.
     */
    public static ArrayList<String> hisCityInit(Context context) {
        String db_table = "recentcity";
        ArrayList<String> list = new ArrayList<String>();
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.open();
        try {
            if (!dbHelper.isTableExist(db_table)) {
                String sql = "CREATE TABLE " + db_table + " (_id integer not null primary key autoincrement, name varchar(40), date INTEGER)";
                dbHelper.execSQL(sql);
                dbHelper.closeConnection();
            } else {
                Cursor c = dbHelper.findList(true, db_table, new String[] {}, "", new String[] {}, null, null, "date desc", "limit 0, 3");
                while (c.moveToNext()) {
                    list.add(c.getString(1));
                }
            }
        } finally {
            dbHelper.closeConnection();
        }
        return list;
    }
}
