/*
 * A Room database with one DAO, opened under two file names, palette and jiyise-palette. Each
 * instance is kept in its own static field and built on first request, so the two files share one
 * schema and one DAO type.
 */
package com.symera.pallette;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.ui.palette.PaletteDao;

public abstract class PaletteDatabase extends RoomDatabase {

    public abstract PaletteDao getPaletteDao();

    public static PaletteDatabase paletteInstance;
    public static PaletteDatabase jiyisePaletteInstance;


    public static PaletteDatabase getPaletteDatabase(Context context) {

        // The context is used only on the first call. Later calls return the stored instance
        // whatever context they pass.
        if (paletteInstance == null) {
            RoomDatabase.Builder<PaletteDatabase> builder = Room.databaseBuilder(context, PaletteDatabase.class, "palette");

            // Lets queries run on the main thread instead of Room rejecting them.
            builder.allowMainThreadQueries();

            paletteInstance = builder.build();
        }

        return paletteInstance;
    }

    public static PaletteDatabase getJiyisePaletteDatabase(Context context) {

        if (jiyisePaletteInstance == null) {
            RoomDatabase.Builder<PaletteDatabase> builder = Room.databaseBuilder(context, PaletteDatabase.class, "jiyise-palette");

            builder.allowMainThreadQueries();

            jiyisePaletteInstance = builder.build();
        }

        return jiyisePaletteInstance;
    }
}
