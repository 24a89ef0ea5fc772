// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderTag {
    Class<?> messageContent();
    boolean showPortrait() default true;
    boolean showSummaryWithName() default true;
    boolean showProgress() default true;
    boolean hide() default false;
}
