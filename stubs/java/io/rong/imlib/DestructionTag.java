// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imlib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DestructionTag {
    int destructionFlag() default 0;
}
