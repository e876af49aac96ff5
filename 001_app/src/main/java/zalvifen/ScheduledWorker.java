/*
 * Worker backed by its own single-thread scheduled executor. Each runnable is wrapped in a
 * ConnectCallback, optionally registered with a parent first. It is then submitted at once or
 * after a delay, and the resulting Future is passed back through setFuture. dispose shuts the
 * executor down, after which a() returns xz.d_2.INSTANCE without scheduling anything.
 */
package zalvifen;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import sz.s_2;

public class ScheduledWorker extends s_2.c_2
{

    public final ScheduledExecutorService executor;
    public volatile boolean disposed;

    public ScheduledWorker(ThreadFactory factory)
    {
        
        boolean purgeEnabled = DetectionState.purgeEnabled;

        ScheduledExecutorService ses = Executors.newScheduledThreadPool(1, factory);


        // The pool is recorded in DetectionState.pools only when purging is enabled and the
        // executor is a ScheduledThreadPoolExecutor.
        if (DetectionState.purgeEnabled && ses instanceof ScheduledThreadPoolExecutor)
        {
            ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor)ses;

            DetectionState.pools.put(pool, ses);
        }

        this.executor = ses;
    }

    @Override
    public final void b(final Runnable runnable){
        // Passes a null unit; this is fine only because a delay of 0 takes the submit path, which
        // never reads the unit.
        this.a(runnable, 0L, null);
    }

    @Override
    public final uz.b_2 a(final Runnable runnable, final long delay, final TimeUnit unit)
    {
        if (this.disposed)
        {
            return xz.d_2.INSTANCE;
        }
        return this.scheduleActual(runnable, delay, unit, null);
    }
    
    public final ConnectCallback scheduleActual(final Runnable run, final long delayTime, final TimeUnit unit, final xz.b_2 parent)
    {
        yz.b_2.b(run, "run is null");
        ConnectCallback sr = new ConnectCallback(run, parent);
        if(parent != null)
        {
            // When the parent's b returns false, the wrapper is returned without ever reaching the
            // executor.
            if(parent.b(sr) != true)
            {
                return sr;
            }
        }
        
        ScheduledExecutorService service = this.executor;
        try
        {
            Future<?> f;
            // A non-positive delay runs immediately: -5 ms behaves like 0.
            if(delayTime <= 0)
            {
                f = service.submit((Callable) sr);
            }
            else
            {
                f = service.schedule((Callable) sr, delayTime, unit);
            }
            sr.setFuture(f);
        }
        catch(RejectedExecutionException e)
        {
            // Rejection, for example after shutdownNow, removes the wrapper from the parent and
            // reports the error. The wrapper is still returned, with no future set.
            if(parent != null)
            {
                parent.c(sr);
            }

            m00.a_2.b(e);
        }

        return sr;
    }

    @Override
    public final void dispose() {
        if(!this.disposed)
        {
            this.disposed = true;
            // shutdownNow interrupts running tasks and drops queued ones; the list of dropped
            // tasks is discarded.
            this.executor.shutdownNow();
        }
    }
}
