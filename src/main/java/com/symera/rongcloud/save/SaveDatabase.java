package com.symera.rongcloud.save;

import android.content.Context;

import app.data.local.save.SaveDao;

import c.t.e_2;
import c.t.f_2;

public abstract class SaveDatabase extends f_2 {
    public abstract SaveDao getSaveDao();
    public static SaveDatabase instance;
    /**
     * Built on the first call and reused afterwards, backed by the file "save-database".
     */
    public static SaveDatabase getInstance(final Context c){
        if(instance==null){
            f_2.a builder = e_2.a(c,SaveDatabase.class,
                    "save-database");
            builder.a();
            instance = (SaveDatabase) builder.b();
        }
        return instance;
    }
}
