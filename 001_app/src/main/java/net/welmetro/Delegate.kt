package net.welmetro

/**
 * The discovery-permission delegate that a [DelegateFactory] builds for a Context; the registry
 * shares it through [DelegateHolder].
 */
interface Delegate
