// Plain stand-in for the NewbieGuide library (not the library's code): only what the app calls; guides are not shown.
package com.app.hubert.guide.core;

public class Controller {
    public final Builder builder;

    public Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
    }

    public void remove() {
    }
}
