package app.paint.settings;

/**
 * One row of the layer filter list: its name and the filter id passed to onFilterSelected.
 */
public class FilterItem {
    public String name;
    public int id;

    public FilterItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
