package datachannel;

import android.content.Context;

import com.oplus.peldato.datatrans.dbr.ConnectCallback;
import com.oplus.peldato.datatrans.dbr.DataChannelInfo;

import java.util.function.Function;

/**
 * A function for callDataChannelFun whose result is false even when a matching channel is found.
 */
public final class AlwaysFalseFunction implements Function {

    public AlwaysFalseFunction(Context context, DataChannelInfo dataChannelInfo, ConnectCallback connectCallback) {
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        // The channel is never used; the result is always false.
        return Boolean.FALSE;
    }
}
