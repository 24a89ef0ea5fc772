/*
 * Implements SaveDatabase on the Room runtime with a single Save table at schema version 1.
 * createOpenHelper's delegate creates the table and its index, records an identity hash in
 * room_master_table and forwards onCreate and onOpen to registered callbacks. validateMigration
 * compares the live Save schema with the expected one. The InvalidationTracker watches the Save
 * table, and getSaveDao lazily creates one SaveDao_Impl that all threads share.
 */
package com.symera.rongcloud.save;

import app.data.local.save.SaveDao;
import app.data.local.save.SaveDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class SaveDatabase_Impl extends SaveDatabase {
    public volatile SaveDao saveDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) is the schema version; any schema change has to raise it and keep
        // createAllTables and validateMigration in agreement.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Save` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `data` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX `index_Save_uid` ON `Save` (`uid`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash literal must equal the first hash passed to RoomOpenHelper below; Room
                // compares the stored and expected values on open to detect a schema change.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"19a43ef0751b47126a81aa2061554897\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Save`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (SaveDatabase_Impl.this.mCallbacks != null) {
                    int size = SaveDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SaveDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set and the invalidation tracker initialised before user callbacks
                // run, so those callbacks see a ready database.
                SaveDatabase_Impl.this.mDatabase = db;
                SaveDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (SaveDatabase_Impl.this.mCallbacks != null) {
                    int size = SaveDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SaveDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
                // The Column arguments are name, type, not-null and primary-key position: uid is
                // the not-null first key column, while type and data are nullable.
                columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                columns.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                columns.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(1);
                indices.add(new TableInfo.Index("index_Save_uid", true, Arrays.asList("uid")));
                TableInfo expected = new TableInfo("Save", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "Save");
                // Any difference, such as a missing column or index, fails with both schemas in
                // the message.
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle Save(com.symera.rongcloud.save.Save).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
            }
        }, "19a43ef0751b47126a81aa2061554897", "bfda081f14858d4d1e8c9ab5a997183a");
        SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        configBuilder.name(configuration.name);
        configBuilder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(configBuilder.build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "Save");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, even though the builder allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction; endTransaction in finally rolls it back if
            // setTransactionSuccessful was not reached.
            super.beginTransaction();
            db.execSQL("DELETE FROM `Save`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public SaveDao getSaveDao() {
        SaveDao dao;
        // The volatile field lets this fast path skip the lock once the DAO exists. The second
        // check inside the lock stops two threads from each creating a DAO.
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
