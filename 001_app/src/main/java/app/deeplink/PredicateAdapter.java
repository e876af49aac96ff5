/*
 * Wraps either a Kotlin function or a WakeupPolicy as a java.util.function.Predicate, and variant
 * chooses how delegate is cast and tested. Variants 0 through 3 invoke the function and unbox its
 * Boolean result. Variant 4 hands off to RenderUpdateListener.a, and any other value filters
 * DeviceScoreRecord items by voice source.
 */
package app.deeplink;

import kotlin.jvm.functions.Function1;

import com.oplus.peldato.breenoservice.WakeupPolicy;
import com.oplus.peldato.breenoservice.DeviceScoreRecord;
import com.oplus.peldato.datatrans.service.platform.FrameworkConnectionHolder;
import com.oplus.vfxsdk.common.RenderUpdateListener;

import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {
    public final int variant;
    public final Object delegate;

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        Object target = this.delegate;
        switch (this.variant) {
            case 0:
                return ((Boolean) ((Function1) target).invoke(obj)).booleanValue();
            case 1:
                return ((Boolean) ((Function1) target).invoke(obj)).booleanValue();
            case 2:
                Function1 check = (Function1) target;
                // Reading INSTANCE initializes FrameworkConnectionHolder, if needed, before the
                // function runs.
                FrameworkConnectionHolder holder = FrameworkConnectionHolder.INSTANCE;
                return ((Boolean) check.invoke(obj)).booleanValue();
            case 3:
                return ((Boolean) ((Function1) target).invoke(obj)).booleanValue();
            case 4:
                return RenderUpdateListener.a(obj, (Function1) target);
            default:
                WakeupPolicy wakeupPolicy = (WakeupPolicy) target;
                DeviceScoreRecord deviceScoreRecord = (DeviceScoreRecord) obj;
                // Throws NullPointerException here if delegate is null, before the record is read.
                wakeupPolicy.getClass();
                int voiceSource = deviceScoreRecord.voiceSource;
                // Keeps records whose voiceSource is anything other than 2 or 3. For example, 1
                // gives true and 3 gives false.
                return (voiceSource == 2 || voiceSource == 3) ? false : true;
        }
    }

    public PredicateAdapter(Object delegate, int variant) {
        this.variant = variant;
        this.delegate = delegate;
    }
}
