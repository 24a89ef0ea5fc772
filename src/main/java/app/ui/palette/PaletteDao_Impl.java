/*
 * Implements PaletteDao on a RoomDatabase. insert writes one ColorEntity through an insertion
 * adapter inside a transaction. getAll runs the palette query and maps each row to a ColorEntity
 * in id order. Both methods first assert that no suspending transaction is open on the database.
 */
package app.ui.palette;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.paint.palette.ColorEntity;

/**
 * PaletteDao on Room, as Room's compiler writes it.
 */
public final class PaletteDao_Impl implements PaletteDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<ColorEntity> __insertionAdapterOfColorEntity;

    public PaletteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfColorEntity = new EntityInsertionAdapter<ColorEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE goes with the REPLACE conflict strategy: when a row's key conflicts,
                // the old row is deleted and the new one is written.
                return "INSERT OR REPLACE INTO `palette` (`id`,`color`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ColorEntity value) {
                // Statement indexes start at 1. A null id or color binds SQL NULL, because
                // unboxing a null Integer into bindLong would throw.
                if (value.id == null) stmt.bindNull(1); else stmt.bindLong(1, value.id);
                if (value.color == null) stmt.bindNull(2); else stmt.bindLong(2, value.color);
            }
        };
    }

    @Override
    public void insert(ColorEntity color) {
        __db.assertNotSuspendingTransaction();
        // The insert commits only if setTransactionSuccessful is reached. If the adapter throws,
        // endTransaction in the finally block rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfColorEntity.insert(color);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ColorEntity> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM palette ORDER BY id", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The cursor's count presizes the list. Columns are read by position, 0 as id and 1 as
            // color, and NULLs become null fields.
            final List<ColorEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new ColorEntity(_cursor.isNull(0) ? null : _cursor.getInt(0), _cursor.isNull(1) ? null : _cursor.getInt(1)));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
