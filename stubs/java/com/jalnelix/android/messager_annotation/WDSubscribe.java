// Stand-in for the event bus's subscriber annotation. The bus does not scan it: each module's
// MessagerBundleSubscriberCenter lists the handlers (it is what an annotation processor would
// generate from these annotations).
package com.jalnelix.android.messager_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WDSubscribe {
    String route();
}
