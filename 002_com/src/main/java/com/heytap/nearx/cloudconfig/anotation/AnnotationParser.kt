package com.heytap.nearx.cloudconfig.anotation

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Handles a parameter annotation of a config service method that the built-in ones don't: the
 * first registered parser that supports the annotation makes the parameter's handler.
 */
interface AnnotationParser {
    fun isSupport(annotation: Annotation): Boolean

    fun <H> parseParamAnnotationHandler(cloudConfig: CloudConfigCtrl, method: Method, p: Int, type: Type,
                                        annotations: Array<Annotation>, annotation: Annotation): ParameterHandler<H>?
}
