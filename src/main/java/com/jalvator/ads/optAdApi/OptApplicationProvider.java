/*
 * Starts activity tracking early in process start: Android creates a ContentProvider listed in the
 * manifest before Application.onCreate runs, and onCreate here passes the provider's Context to
 * ActivityTracker.init. The provider holds no data, so queries, inserts, updates and deletes
 * return null or 0.
 */
package com.jalvator.ads.optAdApi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.foreground.ActivityTracker;

public class OptApplicationProvider extends ContentProvider {
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; the tracker set up here is what OptAppOpen
        // asks isInBackground() for its load deferral and background show checks.
        ActivityTracker.getInstance().init(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
