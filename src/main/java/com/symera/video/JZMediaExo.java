package com.symera.video;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/** The media engine that the course player is set up with: the player library's MediaPlayer engine. */
public class JZMediaExo extends JZMediaSystem {
    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
