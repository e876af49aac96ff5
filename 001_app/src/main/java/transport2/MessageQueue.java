/*
 * Priority queue of receive buffers. Buffers are ordered by a mapped priority rank, then by a
 * per-buffer order counter, then by message tag number, or by sequence when a buffer lacks a
 * message item. takeNext polls the head, advances its order relative to the next buffer of the
 * same priority and puts it back. Buffers of one priority thus take turns being returned. takeNext
 * never removes a buffer for good.
 */
package transport2;

import android.util.ArrayMap;

import java.io.Serializable;
import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import datatrans.logging.DatatransLog;
import protocol.message.MessageItem;

public final class MessageQueue {

    // maps a message priority to its rank; messages of a higher rank are taken first
    public static final ArrayMap<Integer, Integer> priorityRank;

    /**
     * Static, so a single counter starting at 0 is shared by every queue instance.
     */
    public static final AtomicLong sequenceCounter;

    public final long timeout;

    public final int priority;

    public int status = 1;

    public final PriorityBlockingQueue<ReceiveBuffer> queue;


    static
    {
        priorityRank = new ArrayMap<>();

        priorityRank.put(0, 0);
        priorityRank.put(2, 1);
        priorityRank.put(1, 2);
        priorityRank.put(3, 3);

        sequenceCounter = new AtomicLong(0L);

    }


    public MessageQueue()
    {
        // No-arg form: timeout -1 and priority PRIORITY_LOWEST (1).
        this(-1L, TransportLimits.PRIORITY_LOWEST);
    }

    public MessageQueue(final long timeout, final int priority)
    {
        // 16 is only the initial capacity; PriorityBlockingQueue grows without bound.
        queue = new PriorityBlockingQueue<>(16, new MessageComparator());

        this.timeout = timeout;
        this.priority = priority;
    }
    
    public static final class MessageComparator implements Comparator, Serializable
    {
        private static final long serialVersionUID = -7972841923213950758L;

        @Override
		public final int compare(final Object object1, final Object object2)
        {
            ReceiveBuffer message1 = (ReceiveBuffer)object1;
            ReceiveBuffer message2 = (ReceiveBuffer)object2;

            // The debug line is built on every comparison, reading each sequence while holding
            // that buffer's monitor.
            final StringBuilder builder = new StringBuilder("compare ").append(message1.getId()).append(" , ")
                    .append(message1.getPriority()).append(" , ");
            long logSequence1;
            synchronized (message1)
            {
                logSequence1 = message1.sequence;
            }
            builder.append(logSequence1).append(" , ").append(message1.order).append(" , ").append(message2.getId())
                    .append(" , ").append(message2.getPriority()).append(" , ");
            long logSequence2;
            synchronized (message2)
            {
                logSequence2 = message2.sequence;
            }
            DatatransLog.debugWithTag("TransportQueue",
                    builder.append(logSequence2).append(" , ").append(message2.getPriority()).toString());
            int returnValue;

            // No branch returns 0, so two distinct buffers never compare equal and ties are always
            // broken one way.
            if (message1.getPriority() == message2.getPriority())
            {
                if (message1.order != message2.order)
                {
                    // Within one priority the lower order sorts first, so a buffer whose order
                    // takeNext has advanced drops behind its peers.
                    if (message1.order < message2.order)
                    {
                        return -1;
                    }
                    else
                    {
                        returnValue = 1;
                    }
                }
                else
                {
                    final MessageItem item1 = message1.getMessageItem();
                    final MessageItem item2 = message2.getMessageItem();

                    if (item1 != null && item2 != null)
                    {
                        // Equal tag numbers return -1 whichever buffer is first, so the tie goes
                        // to message1.
                        if (item1.mTagNum <= item2.mTagNum)
                        {
                            return -1;
                        }
                        else
                        {
                            returnValue = 1;
                        }
                    }
                    else
                    {
                        // Fallback when either buffer has no message item: the lower or equal
                        // sequence sorts first.
                        long messageSequence1;

                        long messageSequence2;

                        synchronized (message1)
                        {
                            messageSequence1 = message1.sequence;
                        }
                        synchronized (message2)
                        {
                            messageSequence2 = message2.sequence;
                        }
                        if (messageSequence1 <= messageSequence2)
                        {
                            return -1;
                        }
                        else
                        {
                            returnValue = 1;
                        }
                    }
                }
            }
            else
            {
                final int priorityRank1 = message1.getPriority();
                final int priorityRank2 = message2.getPriority();

                // A higher rank sorts first: if message1's rank is lower or equal it goes after.
                // For example, priority 3 (rank 3) precedes priority 2 (rank 1). A priority
                // missing from the map returns null, and unboxing throws NullPointerException.
                if (MessageQueue.priorityRank.get(priorityRank1) <= MessageQueue.priorityRank.get(priorityRank2))
                {
                    MessageQueue.priorityRank.get(priorityRank1).equals(MessageQueue.priorityRank.get(priorityRank2));
                    returnValue = 1;
                }
                else
                    return -1;
            }
            return returnValue;
        }

    }
    
    public final ReceiveBuffer takeNext()
    {
        // poll removes the head, so its order can be changed before re-insertion. Mutating it in
        // place would leave the heap misordered.
        ReceiveBuffer message1 = (ReceiveBuffer)this.queue.poll();
        if (message1 == null)
        {
            return null;
        }
        else
        {
            // Order moves only when the next buffer has the same priority; otherwise the head goes
            // back unchanged.
            ReceiveBuffer message2 = (ReceiveBuffer)this.queue.peek();
            if (message2 != null && message2.getPriority() == message1.getPriority())
            {
                // Catch-up rule. With head order 2 and next order 10, 2 < 7, so the head jumps to
                // 10. With head 8 and next 10, 8 < 7 fails, so the head becomes 9.
                if (message1.order < message2.order - 3)
                {
                    message1.order = message2.order;
                }
                else
                {
                    ++message1.order;
                }
            }

            // The buffer is back in the queue and also returned. Between poll and add, other
            // threads see the queue without it.
            this.queue.add(message1);
            return message1;
        }
    }

}
