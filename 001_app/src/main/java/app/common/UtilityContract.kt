package app.common

/**
 * Marks a class of shared helper functions.
 */
interface UtilityContract
