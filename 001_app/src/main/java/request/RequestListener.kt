package request

/**
 * Listens to the account SDK's network requests; while one is set (DeviceHelper.logger), the
 * requests log their errors and progress.
 */
interface RequestListener
