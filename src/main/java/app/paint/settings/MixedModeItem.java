/*
 * Holds one blend-mode row's display name; the constructor's boolean argument is not stored.
 */
package app.paint.settings;

public class MixedModeItem {
    public String name;

    public String getName() {
        return name;
    }

    public MixedModeItem(String name, boolean ckeck) {
        this.name = name;
    }


}
