/*
 * Constructing one allocates three empty ArrayLists and keeps none of them, so instances hold no
 * state.
 */
package app.share;

import java.util.ArrayList;

public class ListHolder {

    public ListHolder() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }
}
