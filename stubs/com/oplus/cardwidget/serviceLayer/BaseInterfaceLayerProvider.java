// Stand-in for the card widget SDK's com.oplus.cardwidget.serviceLayer.BaseInterfaceLayerProvider (outside code that
// no registry serves): only its deferred hand-over of a result to a waiting callback.
package com.oplus.cardwidget.serviceLayer;

import app.functions.ObjectCallback;

public abstract class BaseInterfaceLayerProvider {
    /** Hands [result] to [callback]; run on the provider's worker after the result is made. */
    public static void a(Object result, ObjectCallback callback) {
        callback.onResult(result);
    }
}
