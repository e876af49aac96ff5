// Stand-in for the OEM settings library's search provider base
// com.oplus.settingslib.provider.OplusSearchIndexablesProvider (no registry serves it). It hands
// on to the framework's android.provider.SearchIndexablesProvider, which answers the settings
// app's search index queries from the subclass's queryXmlResources, queryRawData and
// queryNonIndexableKeys.
package com.oplus.settingslib.provider;

import android.provider.SearchIndexablesProvider;

public abstract class OplusSearchIndexablesProvider extends SearchIndexablesProvider {
}
