package app.ui.palette;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.paint.palette.ColorEntity;

/**
 * The saved palette: a colour saved again replaces its row, so each colour is kept once.
 */
@Dao
public interface PaletteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ColorEntity color);

    @Query("SELECT * FROM palette ORDER BY id")
    List<ColorEntity> getAll();
}
