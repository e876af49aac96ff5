package app.transfer

/**
 * Marks a component that takes part in data transfer.
 */
interface TransferContract
