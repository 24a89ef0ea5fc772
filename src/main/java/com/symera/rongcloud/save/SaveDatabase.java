/*
 * Lazily builds a single process-wide Room database named "save-database" that exposes a SaveDao.
 * Because getInstance is synchronized, threads calling it at the same time get the same instance,
 * and main-thread queries are allowed.
 */
package com.symera.rongcloud.save;

import android.content.Context;

import app.data.local.save.SaveDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class SaveDatabase extends RoomDatabase {
    public abstract SaveDao getSaveDao();
    public static SaveDatabase instance;
    public static synchronized SaveDatabase getInstance(final Context c){
        if(instance==null){
            RoomDatabase.Builder<SaveDatabase> builder = Room.databaseBuilder(c,SaveDatabase.class,
                    "save-database");
            builder.allowMainThreadQueries();
            instance = (SaveDatabase) builder.build();
        }
        return instance;
    }
}
