package cloudconfig.annotation

import cloudconfig.proxy.ParameterHandler
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Handles a parameter annotation of a config proxy method that the built-in ones do not: the
 * first registered parser that supports the annotation makes the parameter's handler.
 */
abstract class CallAdapterParser {

    abstract fun supports(annotation: Annotation): Boolean

    abstract fun createCallAdapter(
        ctrl: CloudConfigCtrl,
        objectMethod: Method,
        paramTypeIndex: Int,
        parameterType: Type,
        annotation: Annotation,
    ): ParameterHandler<*>
}
