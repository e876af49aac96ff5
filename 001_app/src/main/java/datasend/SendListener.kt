package datasend

import datachannel.SendCallback

/**
 * The callback a broadcast of DataSenderTask hands to BroadcastSendCallback: the send results of
 * each neighbour, as any SendCallback gets them.
 */
interface SendListener : SendCallback
