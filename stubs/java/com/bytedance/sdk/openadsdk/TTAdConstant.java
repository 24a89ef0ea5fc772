// Plain stand-in for the Pangle ad SDK (not the vendor's code): only what the app calls; loads answer "no ad".
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int HORIZONTAL = 2;
    int VERTICAL = 1;

    enum RitScenes { CUSTOMIZE_SCENES }
}
