/*
 * Supplier holding a bean and a flag; each get casts the stored object to CommonBean and returns
 * what OplusTrack.h gives for that bean and flag.
 */
package com.oplus.peldato.datatrans.dbr;

import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.data.CommonBean;
import com.oplus.statistics.util.Supplier;

public final class TrackSupplier implements Supplier {
    public final Object commonBeanSb;
    public final int flag;

    public TrackSupplier(Object commonBeanSb, int flag) {
        this.commonBeanSb = commonBeanSb;
        this.flag = flag;
    }

    @Override // com.oplus.statistics.util.Supplier
    public final Object get() {
        return OplusTrack.h((CommonBean) this.commonBeanSb, this.flag);
    }
}
