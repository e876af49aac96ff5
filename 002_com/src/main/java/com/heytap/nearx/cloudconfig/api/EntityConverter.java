package com.heytap.nearx.cloudconfig.api;

import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import com.heytap.nearx.cloudconfig.bean.CoreEntity;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns what a config provider holds (e.g. a {@link CoreEntity} row) into the entity a config
 * service returns.
 */
public interface EntityConverter<In, Out> {
    Out convert(In value);

    /** Makes the converter of the rows of database configs into one entity type. */
    abstract class Factory {
        public abstract <T> EntityConverter<CoreEntity, T> entityConverter(Type type, Annotation[] annotations,
                                                                           CloudConfigCtrl retrofit);
    }

    /** Makes a converter from one type to another; null when it does not handle the pair. */
    class ConverterFactory {
        public <In, Out> EntityConverter<In, Out> createConverter(CloudConfigCtrl retrofit, Type inType, Type outType) {
            return null;
        }
    }
}
