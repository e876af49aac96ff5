package scp

/**
 * The base of the SCP processors (ScpProcessor); its subclasses call nothing on it.
 */
abstract class ScpBase
