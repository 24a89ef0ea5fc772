package com.symera.rongcloud.save;

import app.data.local.save.SaveDao;
import app.data.local.save.SaveDao_Impl;

import c.t.f_2;
import c.t.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class SaveDatabase_Impl extends SaveDatabase {
    public volatile SaveDao saveDao;

    @Override
    public c.v.a.c_2 e(c.t.a configuration) {
        // Schema version 1.
        h_2 openHelper = new h_2(configuration, new h_2.a(1) {

            @Override
            public void a(c.v.a.b db) {
                // uid is the autoincrement key; type and data are nullable text.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Save` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `data` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX `index_Save_uid` ON `Save` (`uid`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This stored hash must equal the first hash passed to the helper below. Changing
                // the Save schema requires changing both.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"19a43ef0751b47126a81aa2061554897\")");
            }

            @Override
            public void b(c.v.a.b db) {
                // Only the Save table is dropped here.
                db.execSQL("DROP TABLE IF EXISTS `Save`");
            }

            @Override
            public void c(c.v.a.b db) {
                if (SaveDatabase_Impl.this.g != null) {
                    int size = SaveDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((f_2.b) SaveDatabase_Impl.this.g.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(c.v.a.b db) {
                SaveDatabase_Impl.this.a_4 = db;
                SaveDatabase_Impl.this.m(db);
                if (SaveDatabase_Impl.this.g != null) {
                    int size = SaveDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((f_2.b) SaveDatabase_Impl.this.g.get(i)).b(db);
                    }
                }
            }

            @Override
            public void e(c.v.a.b db) {
                // The expected schema must match the CREATE statement exactly. uid is INTEGER, not
                // null, and primary key position 1; type and data are nullable with position 0,
                // plus the unique uid index. Any difference throws.
                HashMap<String, c.t.l.a.a_2> columns = new HashMap<>(3);
                columns.put("uid", new c.t.l.a.a_2("uid", "INTEGER", true, 1));
                columns.put("type", new c.t.l.a.a_2("type", "TEXT", false, 0));
                columns.put("data", new c.t.l.a.a_2("data", "TEXT", false, 0));
                HashSet<c.t.l.a.b> foreignKeys = new HashSet<>(0);
                HashSet<c.t.l.a.d_2> indices = new HashSet<>(1);
                indices.add(new c.t.l.a.d_2("index_Save_uid", true, Arrays.asList("uid")));
                c.t.l.a expected = new c.t.l.a("Save", columns, foreignKeys, indices);
                c.t.l.a found = c.t.l.a.a(db, "Save");
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle Save(com.symera.rongcloud.save.Save).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
            }
        }, "19a43ef0751b47126a81aa2061554897", "bfda081f14858d4d1e8c9ab5a997183a");
        c.v.a.c_2.b.a configBuilder = c.v.a.c_2.b.a(configuration.b);
        configBuilder.c(configuration.c);
        configBuilder.b(openHelper);
        return configuration.a.a(configBuilder.a());
    }

    @Override
    public c.t.d_2 d() {
        // Save is the only table listed here.
        return new c.t.d_2(this, "Save");
    }

    @Override
    public SaveDao getSaveDao() {
        SaveDao dao;
        // Double-checked on a volatile field, so concurrent callers share a single SaveDao_Impl.
        // The lock is taken only on the first calls.
        if (this.saveDao != null) {
            return this.saveDao;
        }
        synchronized (this) {
            if (this.saveDao == null) {
                this.saveDao = new SaveDao_Impl(this);
            }
            dao = this.saveDao;
        }
        return dao;
    }
}
