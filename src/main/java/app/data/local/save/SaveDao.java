package app.data.local.save;

/** The Save table's access (type and data text rows of SaveDatabase); no queries are used yet. */
public interface SaveDao {
}
