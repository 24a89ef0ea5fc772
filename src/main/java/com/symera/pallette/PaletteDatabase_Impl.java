/*
 * A concrete Room database for the palette schema. createOpenHelper sets up a version-1 delegate
 * that creates the palette table with a unique colour index, records the schema identity hash, and
 * checks an existing table against the expected shape. Opening stores the database and starts
 * invalidation tracking. clearAllTables empties the table, and getPaletteDao lazily builds one DAO
 * per database instance.
 */
package com.symera.pallette;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.ui.palette.PaletteDao;
import app.ui.palette.PaletteDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class PaletteDatabase_Impl extends PaletteDatabase {
  /**
   * Volatile so that the unlocked read in getPaletteDao sees a fully built DAO.
   */
  public volatile PaletteDao _paletteDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `palette` (`id` INTEGER, `color` INTEGER, PRIMARY KEY(`id`))");
        // The unique index on color means two rows with the same colour cannot coexist, while id
        // serves as the primary key.
        _db.execSQL("CREATE UNIQUE INDEX `index_palette_color` ON `palette` (`color`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same identity hash that is passed to RoomOpenHelper below into one fixed row,
        // which is replaced rather than duplicated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2d2a6b1f2576aead80be2b1e6e8e8f3a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `palette`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Runs before the callbacks so they find the database and the tracker already set up.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPalette = new HashMap<String, TableInfo.Column>(2);
        // The Column arguments are name, type, not-null and primary-key position. Both columns are
        // nullable, id is key column 1, and color is not part of the key.
        _columnsPalette.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPalette.put("color", new TableInfo.Column("color", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPalette = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPalette = new HashSet<TableInfo.Index>(1);
        _indicesPalette.add(new TableInfo.Index("index_palette_color", true, Arrays.asList("color")));
        final TableInfo _infoPalette = new TableInfo("palette", _columnsPalette, _foreignKeysPalette, _indicesPalette);
        final TableInfo _existingPalette = TableInfo.read(_db, "palette");
        // A mismatch throws, so an existing table with a different shape stops the open instead of
        // being used.
        if (! _infoPalette.equals(_existingPalette)) {
          throw new IllegalStateException("Migration didn't properly handle palette(com.symera.pallette.PaletteEntity).\n"
                  + " Expected:\n" + _infoPalette + "\n"
                  + " Found:\n" + _existingPalette);
        }
      }
    }, "2d2a6b1f2576aead80be2b1e6e8e8f3a", "1384ad35f6d357c174685e47a1008d40");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // This is Room's main-thread check. The builders in PaletteDatabase call
    // allowMainThreadQueries, which relaxes it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `palette`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This sits in finally, so the transaction ends even if the delete fails. The checkpoint
      // flushes the write-ahead log into the main file, and VACUUM runs only outside a transaction
      // because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only the palette table is watched for changes.
    return new InvalidationTracker(this, "palette");
  }

  @Override
  public PaletteDao getPaletteDao() {
    // Double-checked: the lock is taken only while the DAO is still null.
    if (_paletteDao != null) {
      return _paletteDao;
    } else {
      synchronized(this) {
        if(_paletteDao == null) {
          _paletteDao = new PaletteDao_Impl(this);
        }
        return _paletteDao;
      }
    }
  }
}
