package app.common

/** A helper that the network stack picks per host address strategy (ConnUtils for "ipv4_first"). */
interface CyraraPtcChannelManager
