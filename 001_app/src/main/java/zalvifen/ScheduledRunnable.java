/*
 * Repeating task that resubmits itself after each run and stores the new Future in
 * scheduledFuture. deferredFuture holds a Future supplied through setDeferredFuture. dispose swaps
 * the DISPOSED sentinel into both slots and cancels what they held. Once a slot holds DISPOSED,
 * any future offered to it is cancelled instead of stored. runner decides whether cancelling may
 * interrupt.
 */
package zalvifen;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public final class ScheduledRunnable implements Callable, uz.b_2
{

    public final Runnable task;
    public final AtomicReference<Future<?>> deferredFuture;
    public final AtomicReference<Future<?>> scheduledFuture;
    public final ExecutorService executor;
    public Thread runner;

    /**
     * Never run; it only marks a slot as disposed, compared by identity.
     */
    public static final FutureTask<Void> DISPOSED = new FutureTask<Void>(yz.a_2.b, null);

    public ScheduledRunnable(Runnable runnable, ScheduledExecutorService executor)
    {
        this.task = runnable;
        this.deferredFuture = new AtomicReference<>();
        this.scheduledFuture = new AtomicReference<>();
        this.executor = executor;
    }

    /**
     * Retries until the future is stored, or cancels it if dispose got there first.
     */
    public final void setDeferredFuture(Future<?> future)
    {
        while(true)
        {
            Future<?> current = this.deferredFuture.get();
            if(current != ScheduledRunnable.DISPOSED)
            {
                if(this.deferredFuture.compareAndSet(current, future))
                    break;
            }
            else
            {
                future.cancel(this.runner != Thread.currentThread());
                break;
            }
        }

    }

    @Override
    public final Object call() throws Exception
    {
        // Records the running thread so that dispose called from inside the task cancels without
        // interrupting it.
        this.runner = Thread.currentThread();
        try
        {
            this.task.run();
            ExecutorService service = this.executor;
            // Resubmits with no delay, so the next run is queued as soon as this one finishes. A
            // task that throws skips this line, and repetition ends.
            Future<?> next = service.submit(this);

            // If dispose ran during the task, the freshly submitted run is cancelled here, ending
            // the chain. Otherwise the compare-and-set loop stores it.
            while(true)
            {
                    Future<?> current = this.scheduledFuture.get();
                    if(current==DISPOSED){

                        boolean interrupt = this.runner != Thread.currentThread();
                        next.cancel(interrupt);
                        break;
                    }else {
                        if(this.scheduledFuture.compareAndSet(current, next))
                            break;
                    }
            }

            // Cleared after the run, so a later dispose from any thread cancels with interrupt.
            this.runner = null;
        }
        catch(Throwable error)
        {
            this.runner = null;
            // The error goes to m00.a_2.b and is not rethrown; call still returns null.
            m00.a_2.b(error);
        }

        return null;
    }

    @Override
    public final void dispose()
    {
        Future<?> previous;
        boolean interrupt=false;
        AtomicReference<Future<?>> deferred = this.deferredFuture;
        FutureTask<Void> disposed = ScheduledRunnable.DISPOSED;
        // getAndSet hands the old future to exactly one dispose call. A repeated call gets
        // DISPOSED back and cancels nothing.
        previous = deferred.getAndSet(disposed);

        if(previous != null && previous != disposed){
            Thread currentRunner = this.runner;
            interrupt = currentRunner != Thread.currentThread();

            previous.cancel(interrupt);}

        // The same swap for the self-resubmitted future, so a pending next run is cancelled too.
        previous = this.scheduledFuture.getAndSet(disposed);
        interrupt=false;
        if(previous != null && previous != disposed){
            Thread currentRunner = this.runner;
             interrupt = currentRunner != Thread.currentThread();

            previous.cancel(interrupt);}

    }
}
