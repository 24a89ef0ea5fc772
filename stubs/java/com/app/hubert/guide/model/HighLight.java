// Plain stand-in for the NewbieGuide library (not the library's code): only what the app calls; guides are not shown.
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
