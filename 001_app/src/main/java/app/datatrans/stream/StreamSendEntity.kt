/*
 * Carries the inputs for adding one outgoing entity: receiver and sender agent ids, accessory id,
 * package and agent class names, and a non-null file descriptor.
 */
package app.datatrans.stream

import android.os.ParcelFileDescriptor

data class StreamSendEntity constructor(val receiverAgentId: Int,
                                        val senderAgentId: Int,
                                        val accessoryID: Long,
                                        val packageName: String,
                                        val agentClassName: String,
                                        val parcelFileDescriptor: ParcelFileDescriptor)
