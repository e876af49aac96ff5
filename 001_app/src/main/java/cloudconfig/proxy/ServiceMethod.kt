/*
 * Turns a reflected config-interface method into a ServiceMethod by checking its return type,
 * working out its config key and type, and building one parameter handler per argument. The key
 * comes from a ConfigMethod annotation or else from the key map of the declaring interface, and
 * the type is reconciled with the stored setting for that key. Each parameter must carry exactly
 * one annotation that yields a handler, either built in or made by a registered CallAdapterParser.
 * The key and handlers form a ConfigRequest, paired with an adapter for the generic return type
 * inside a CallAdapterServiceMethod.
 */
package cloudconfig.proxy

import cloudconfig.annotation.CallAdapterParser
import cloudconfig.annotation.ConfigMethod
import cloudconfig.annotation.ConfigParam
import cloudconfig.annotation.FieldName
import cloudconfig.annotation.HeaderParam
import cloudconfig.annotation.RawParam
import cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import app.condition.ConfigRequest
import app.mapping.AppUtils
import java.io.IOException
import java.lang.reflect.Method

/**
 * Adapts an invocation of a config interface method into a call through a [CallAdapter].
 */
@Suppress("UNREACHABLE_CODE", "UNCHECKED_CAST")
abstract class ServiceMethod<T> internal constructor() {

    /**
     * Runs one invocation for the given config key; args are the proxy arguments, never null.
     */
    @Throws(IOException::class)
    abstract fun call(key: String, args: Array<Any>): T


    internal class Builder {
        companion object {
            /**
             * Reads the config key, config type and parameter handlers of [method].
             */
            fun parse(ctrl: CloudConfigCtrl, method: Method): ServiceMethod<Any> {


                // The generic return type is later used to obtain the adapter, so one holding a
                // type variable or wildcard, such as List<T>, is rejected first.
                val returnType = method.genericReturnType
                if (AppUtils.containsTypeVariable(returnType)) {
                    throw IllegalArgumentException(
                        "Method $method return type must not include a type variable or wildcard: $returnType"
                    )
                }
                // Void.TYPE is the primitive void, so a method returning nothing fails before any
                // annotation is read.
                if (returnType === Void.TYPE) {
                    throw IllegalArgumentException(method.toString() + " : Service methods cannot return void.")
                }

                val builder = ConfigRequest.Builder(ctrl, method)

                // A blank key and a type of -1 mark that no annotation has supplied them yet; the
                // checks below rely on these markers.
                var configKey = ""
                var isDefValue = false
                var typeInAnnotation: Int
                var configType = -1



                // A later ConfigMethod annotation overwrites the key and nonull flag taken from an
                // earlier one.
                for (annotation in builder.annotations) {
                    if (annotation is ConfigMethod) {

                        if (!configKey.isBlank()) {

                            AppUtils.buildMethodError(
                                builder.method,
                                null,
                                "unsupport duplicate Key annotation",
                                arrayOf<Any>()
                            )
                        }

                        configKey = annotation.configId
                        isDefValue = annotation.nonull
                        // An annotated method gets type 0, which is not -1, so step 2 keeps it
                        // instead of asking the resolver.
                        typeInAnnotation = 0
                        configType = typeInAnnotation
                    }
                }
                val module = builder.ctrl

                /* 1.解析configKey & check */
                if (configKey.isBlank()) {

                    // Falls back to the key map of the declaring interface, of which only the
                    // first element, the key, is used here.
                    val keyMap = module.b_4.resolveKeyMap(builder.method.declaringClass)
                    configKey = keyMap.first

                }


                // Parsing stops when neither the annotation nor the resolver gave a non-blank key.
                if (configKey.isBlank()) {
                    throw  IllegalArgumentException( "Key method annotation is required.")
                }

                /* 2.获取configType */
                var setting = module.f.settings.getSetting(configKey)
                val keyMapResolver = module.b_4
                // Only when no ConfigMethod annotation ran is the type taken from the second
                // element of the declaring interface's key map.
                if (configType == -1) {
                    configType = keyMapResolver.resolveKeyMap(builder.method.declaringClass).second
                }

                /* 3. 设置&&check */
                if (setting.configType == 0) {
                    // A stored type of 0 means the setting has none yet: a positive type is
                    // stored, otherwise 1 is stored with the MethodParams warning, e.g. a type of
                    // 0 stores 1.
                    if (configType > 0) {
                        setting.configType = configType
                    } else {
                        setting.configType = 1
                        module.k.w(
                            "MethodParams",
                            "ConfigType类型未设置!....请检查Type类型参数设置! "
                        )
                        //Config 类型需要设置
                    }
                } else {
                    // When the setting already has a type, a different type only produces a
                    // warning; the stored type stays.
                    if (setting.configType != configType) {
                        module.k.w(

                            "MethodParams",
                            "@Config注解设置Type与Trace中的type类型不一致." + "ConfigTrace configType：${setting.configType}  Config configType：$configType"
                        )
                    }
                }


                val parameterAnnotationsArray = builder.parameterAnnotations

                // Handler slots are sized to the parameter annotation array, one per parameter
                // index.
                val parameterCount = parameterAnnotationsArray.size
                builder.parameterHandlers = arrayOfNulls(parameterCount)

                // Remembers the DefaultHandler found so far, both to reject a second one and to
                // check the nonull rule after the loop.
                var supportDafaultHandler: ParameterHandler<*>? = null
                @Suppress("UNCHECKED_CAST")
                for (p in 0 until parameterCount) {
                    val parameterTypes = builder.parameterTypes
                    // Without handler slots or parameter types nothing can be matched, so the
                    // parameter is skipped and its slot stays null.
                    if (builder.parameterHandlers == null || parameterTypes.isNullOrEmpty()) {
                        continue
                    }
                    val parameterType = parameterTypes[p]
                    val parameterAnnotations = parameterAnnotationsArray[p]


                    val annotationHandler: ParameterHandler<*>? =
                        if (parameterAnnotations == null || parameterAnnotations.isEmpty()) {
                            // A parameter with no annotations gets no handler, which fails the
                            // check below.
                            null
                        } else {
                            var handler: ParameterHandler<*>? = null
                            for (annotation in parameterAnnotations) {
                                val annotationAction: ParameterHandler<*>?
                                when (annotation) {
                                    is RawParam -> {
                                        // RawParam and FieldName validate the type with
                                        // checkFieldType, while HeaderParam and ConfigParam use
                                        // checkParamType, before a handler is built for index p.
                                        builder.checkFieldType(p, parameterType)
                                        annotationAction = ParameterHandler.DefaultHandler(
                                            builder.method,
                                            p
                                        )
                                    }

                                    is FieldName -> {
                                        builder.checkFieldType(p, parameterType)
                                        annotationAction = ParameterHandler.QueryHandler(
                                            builder.method,
                                            p,
                                            annotation.fieldName
                                        )
                                    }
                                    is HeaderParam -> {
                                        builder.checkParamType(p, parameterType)
                                        annotationAction = ParameterHandler.PathHandler(
                                            builder.method,
                                            p
                                            )
                                    }

                                    is ConfigParam -> {
                                        builder.checkParamType(p, parameterType)
                                        annotationAction = ParameterHandler.FieldHandler(
                                            builder.method,
                                            p
                                        )
                                    }
                                    else -> {
                                        // Any other annotation is offered to registered parsers in
                                        // list order; the first whose supports returns true
                                        // creates the handler, and with no match the result is
                                        // null.
                                        val parsers = keyMapResolver.factories
                                        var parser: CallAdapterParser? = null
                                        for (candidate in parsers) {
                                            if (candidate.supports(annotation)) {
                                                parser = candidate
                                                break
                                            }
                                        }
                                        annotationAction = parser?.createCallAdapter(
                                            keyMapResolver.ctrl,
                                            builder.method,
                                            p,
                                            parameterType,
                                            annotation
                                        )
                                    }
                                }

                                // Annotations that yield no handler are ignored, so unrelated
                                // annotations may sit beside the one that counts.
                                if (annotationAction == null) {
                                    continue
                                }

                                // Two handler-producing annotations on one parameter are an error,
                                // e.g. RawParam together with FieldName.
                                if (handler != null) {
                                    throw AppUtils.buildParameterError(
                                        builder.method,
                                        p,
                                        "Multiple annotations found, only one allowed."
                                    )
                                }
                                handler = annotationAction
                            }
                            handler
                        }

                    // Each parameter reaching this point must end with one handler; one holding
                    // only unrecognised annotations fails here too.
                    if (annotationHandler == null) {
                        throw AppUtils.buildParameterError(
                            builder.method,
                            p,
                            "No annotation found."
                        )

                    }
                    builder.parameterHandlers!![p] = annotationHandler
                    // At most one parameter per method may produce a DefaultHandler, which
                    // RawParam creates.
                    if (annotationHandler is ParameterHandler.DefaultHandler) {
                        if (supportDafaultHandler != null) {
                            throw AppUtils.buildMethodError(
                                builder.method,
                                null,
                                "unspport duplicate default annotation",
                                arrayOf<Any>()
                            )
                        }

                        supportDafaultHandler = builder.parameterHandlers!![p]
                    }
                }

                // A ConfigMethod with nonull set needs a parameter that produced a DefaultHandler.
                if (isDefValue && supportDafaultHandler == null) {
                    throw AppUtils.buildMethodError(
                        builder.method,
                        null,
                        "you must annotate at least one param with @Default if you want a default value",
                        arrayOf<Any>()
                    )
                }

                // The key and handler array become the request that CallAdapterServiceMethod
                // passes to the adapter on each call.
                val cloudConfigServiceMethod = ConfigRequest(
                    configKey,
                    builder.parameterHandlers
                )


                val adapter: CallAdapter<*, *>

                // A RuntimeException raised while obtaining the adapter from the generic return
                // type and annotations is rethrown as a method error naming that type.
                try {
                    adapter = ctrl.h(
                        method.genericReturnType,
                        method.annotations
                    )
                } catch (e: RuntimeException) {
                    throw AppUtils.buildMethodError(
                        method,
                        e,
                        "Unable to just call adapter for %s",
                        method.genericReturnType
                    )
                }

                // The cast to Any type arguments is unchecked; it gives the ServiceMethod<Any>
                // shape that the method cache stores.
                return CallAdapterServiceMethod(
                    adapter as CallAdapter<Any, Any>,
                    cloudConfigServiceMethod
                )
            }
        }
    }
}
