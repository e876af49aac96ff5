package search

/**
 * The settings search provider over the SearchProviderProxy that the container built.
 */
class SearchProvider(val proxy: SearchProviderProxy)
