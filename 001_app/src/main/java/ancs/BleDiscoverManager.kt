package ancs

/**
 * What AncsClient's errorCallback and resultCallback are handed. No file sets or calls those
 * callbacks, so no member of it is used and it declares none.
 */
class BleDiscoverManager
