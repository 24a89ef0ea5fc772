package app.paint.palette;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A saved palette colour: one row of the table palette, which holds each colour once.
 */
@Entity(tableName = "palette", indices = {@Index(value = "color", unique = true)})
public class ColorEntity {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public Integer id;

    @ColumnInfo(name = "color")
    public Integer color;

    public ColorEntity(Integer id, Integer color) {
        this.id = id;
        this.color = color;
    }
}
