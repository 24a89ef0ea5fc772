// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imlib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MessageTag {
    int NONE = 0, ISPERSISTED = 1, ISCOUNTED = 3;
    String value();
    int flag() default 0;
    Class<?> messageHandler() default Object.class;
}
