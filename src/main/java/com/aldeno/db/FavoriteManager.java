/*
 * A static pass-through to DBUtil's favorite methods: each takes the caller's Context and forwards
 * its arguments unchanged, so table creation on first use and duplicate inserts behave exactly as
 * they do in DBUtil.
 */
package com.aldeno.db;

import android.content.Context;

import com.aldeno.entity.Product;

import java.util.ArrayList;

public class FavoriteManager {
    private static final String TAG = "FavoriteManager";
    public Context mContext;

    public static ArrayList<Product> getFavoriteByUId(Context context,long userid) {
        return DBUtil.getFavoriteList(context,userid);
    }
    public static void deleteFavorite(Context context,long uid,long pid) {
        DBUtil.deleteFavorite(context,uid, pid);
    }
    public static boolean isExists(Context context,long uid,long pro) {
        return DBUtil.isExists(context,uid, pro);
    }

    public static void insertFavorite(Context context,long uid,Product pro) {
        DBUtil.addFavorite(context,uid, pro);
    }
}
