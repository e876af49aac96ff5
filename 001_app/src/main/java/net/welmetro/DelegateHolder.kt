/*
 * Wraps an optional Delegate, which may be null.
 */
package net.welmetro

class DelegateHolder(val delegate: Delegate?)
