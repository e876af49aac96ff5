// Stand-in for the vendor framework's com.oplus.favorite.OplusFavoriteHelper (the system's page-content
// crawler, which no registry serves and an ordinary app can't reach). Each crawl asked for is answered
// at once with an error result, so the caller's callback ends the request.
package com.oplus.favorite;

import android.os.Bundle;

import com.oplus.direct.OplusDirectFindCallback;
import com.oplus.direct.OplusDirectFindResult;

public final class OplusFavoriteHelper {
    private OplusFavoriteHelper() {
    }

    public static void startCrawl(OplusDirectFindCallback callback, String ruleParam) {
        Bundle bundle = new Bundle();
        bundle.putString("result_error", "page crawler not available");
        callback.onDirectInfoFound(new OplusDirectFindResult(bundle));
    }
}
