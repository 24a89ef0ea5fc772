// Plain stand-in for the Pangle ad SDK (not the vendor's code): only what the app calls; loads answer "no ad".
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();
}
