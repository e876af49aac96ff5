// Stand-in for the account network library's marker (the account servers are not rebuilt): the
// request body and answer of a marked call are encrypted, in the envelope version given.
package com.oplus.account.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AcNeedEncrypt {
    String version() default "";
}
