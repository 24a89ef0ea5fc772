/*
 * Implements the empty SaveDao by holding the Room database it was built for.
 */
package app.data.local.save;

import androidx.room.RoomDatabase;

public final class SaveDao_Impl implements SaveDao {
    public final RoomDatabase database;

    public SaveDao_Impl(RoomDatabase database) {
        this.database = database;
    }
}
