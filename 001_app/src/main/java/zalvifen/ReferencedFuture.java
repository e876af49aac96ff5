/*
 * Disposable holder for the Future of a scheduled task, stored in the AtomicReference this class
 * extends. Two sentinel FutureTasks, FINISHED and DISPOSED, mark end states. dispose and setFuture
 * race through compare-and-set, so a future arriving after disposal is cancelled at once.
 * Cancellation interrupts only when the disposing thread is not runner.
 */
package zalvifen;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferencedFuture extends AtomicReference<Future<?>> implements uz.b_2
{

    private static final long serialVersionUID = 1811839108042568751L;
    public static final FutureTask<Void> FINISHED;
    public static final FutureTask<Void> DISPOSED;
    public final Runnable task;
    public Thread runner;

    public ReferencedFuture(Runnable task)
    {
        this.task = task;
    }

    static
    {
        
        // Both sentinels wrap the same runnable but are distinct objects, told apart by identity
        // only.
        Runnable emptyRunnable = yz.a_2.b;
        FINISHED = new FutureTask<Void>(emptyRunnable, null);
        DISPOSED = new FutureTask<Void>(emptyRunnable, null);
    }

    @Override
    public final void dispose()
    {
        Future<?> current = this.get();
        if(current != FINISHED)
        {
            FutureTask<Void> disposed = ReferencedFuture.DISPOSED;
            if(current != disposed)
            {
                // If the swap fails, another thread changed the state meanwhile; dispose does not
                // retry.
                if(this.compareAndSet(current, disposed))
                {
                    if(current != null)
                    {
                        // A task disposing itself from its own thread is cancelled without
                        // interrupting itself.
                        current.cancel(this.runner != Thread.currentThread());
                    }
                }
            }
        }
    }

    public final void setFuture(Future<?> future)
    {
        while(true)
        {
            Future<?> current = this.get();
            // Once FINISHED, a newly offered future is neither stored nor cancelled.
            if(current == FINISHED)
                break;
            if(current == DISPOSED)
            {
                future.cancel(this.runner != Thread.currentThread());
                return;
            }

            // A failed swap means the reference changed, so the loop rereads it and tries again.
            if(this.compareAndSet(current, future))
                return;
        }
    }
}
