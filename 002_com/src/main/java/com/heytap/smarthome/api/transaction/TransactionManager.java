/*
 * Runs BaseTransaction objects on IScheduler workers and tracks those still pending in a map keyed
 * by task id. startTransaction attaches itself to the task, records it and tells an optional
 * interceptor of the submit. It then schedules the task and hands back the worker and result so
 * the task can cancel them. While running, the task calls startTask and endTask, which relay to
 * the interceptor, and endTask drops the map entry. Tasks can be canceled by id, or in bulk by the
 * tag they share with an ITagable.
 */
package com.heytap.smarthome.api.transaction;

import com.heytap.smarthome.api.scheduler.ISchedulers;
import com.nearme.scheduler.IResult;
import com.nearme.scheduler.IScheduler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 任务管理实现类
 */
public class TransactionManager implements ITransactionManager {
    private static TransactionManager mInstance;
    private static ISchedulers mSchedulers;
    /**
     * Guarded by synchronizing on the map itself. Keys are task ids, and since ids repeat after
     * the wrap, a later task with the same id replaces the earlier entry.
     */
    private final HashMap<Integer, BaseTransaction> mTransactions = new HashMap<Integer, BaseTransaction>();
    private ITransactionIntercepter mIntercepter;

    /**
     * 获取默认的实例
     */
    public static TransactionManager getInstance(){
        if(null == mInstance){
            synchronized (TransactionManager.class){
                if(null == mInstance){
                    mInstance = new TransactionManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Created lazily under the class lock; startTransaction without a scheduler argument uses its
     * io scheduler.
     */
    public static ISchedulers getScheduler(){
        if(null == mSchedulers){
            synchronized (TransactionManager.class){
                if(null == mSchedulers){
                    mSchedulers = new Schedulers();
                }
            }
        }
        return mSchedulers;
    }

    private TransactionManager(){}

    /**
     * 启动任务
     * @param baseTransaction 任务
     * @return 返回任务ID
     */
    @Override
    public int startTransaction(BaseTransaction baseTransaction) {
        return startTransaction(baseTransaction, getScheduler().io());
    }

    /**
     * 启动任务
     * @param baseTransaction 任务
     * @param scheduler 使用的线程池
     * @return 返回任务ID
     */
    @Override
    public int startTransaction(BaseTransaction baseTransaction, IScheduler scheduler){
        // Stays 0 if the task is null or anything throws before the id is read, since 0 is never a
        // real id.
        int id = 0;
        if(null != baseTransaction){
            try{
                // The task is registered before it is scheduled, so its endTask call, which may
                // come on the worker thread, finds and removes its entry.
                baseTransaction.setTransactionManager(this);
                synchronized (mTransactions){
                    mTransactions.put(baseTransaction.getId(), baseTransaction);
                }
                submitTask(baseTransaction, 0);
                id = baseTransaction.getId();
                IScheduler.Worker curWorker = scheduler.createWorker();
                IResult result = curWorker.schedule(baseTransaction);
                baseTransaction.setWorker(curWorker);
                baseTransaction.setResult(result);
            }catch (Exception e){
                baseTransaction.notifyFailed(0, e);
            }
        }
        return id;
    }

    /**
     * 启动任务
     * @param baseTransaction 任务
     * @param scheduler 使用的线程池
     * @param delayTime 延时时长
     * @param timeUnit 时间单位
     * @return 返回任务ID
     */
    @Override
    public int startTransaction(BaseTransaction baseTransaction, IScheduler scheduler, long delayTime, TimeUnit timeUnit) {
        int id = 0;
        if(null != baseTransaction){
            try{
                baseTransaction.setTransactionManager(this);
                synchronized (mTransactions){
                    mTransactions.put(baseTransaction.getId(), baseTransaction);
                }
                // The interceptor gets the delay in milliseconds, so 2 with TimeUnit.SECONDS gives
                // 2000; the worker still receives the original value and unit.
                submitTask(baseTransaction, timeUnit.toMillis(delayTime));
                id = baseTransaction.getId();
                IScheduler.Worker curWorker = scheduler.createWorker();
                IResult result = curWorker.schedule(baseTransaction, delayTime, timeUnit);
                baseTransaction.setWorker(curWorker);
                baseTransaction.setResult(result);
            }catch (Exception e){
                baseTransaction.notifyFailed(0, e);
            }
        }
        return id;
    }

    @Override
    public void cancel(ITagable tagable){
        String tag = null;
        if(null != tagable){
            tag = tagable.getTag();
        }
        // A null tagable or a null tag cancels nothing, so untagged tasks can only be reached
        // through cancelTask.
        if(null == tag){
            return;
        }
        synchronized (mTransactions){
            Iterator<Map.Entry<Integer, BaseTransaction>> iter = mTransactions.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<Integer, BaseTransaction> entry = iter.next();
                if(null != entry){
                    BaseTransaction ts = entry.getValue();
                    // Each match is canceled and removed through the iterator, which avoids a
                    // ConcurrentModificationException while walking the HashMap.
                    if(null != ts && tag.equals(ts.getTag())){
                        ts.setCanceled();
                        iter.remove();
                    }
                }
            }
        }
    }

    @Override
    public void setIntercepter(ITransactionIntercepter intercepter){
        mIntercepter = intercepter;
    }

    /**
     * Unlike cancel(tagable), this leaves the entry in the map; it goes when the task's onEnd
     * calls endTask. An unknown id does nothing.
     */
    public void cancelTask(int id){
        BaseTransaction task;
        synchronized (mTransactions){
            task = mTransactions.get(id);
        }
        if(null != task){
            task.setCanceled();
        }
    }

    public void submitTask(BaseTransaction task, long delayTime){
        if(null != mIntercepter){
            mIntercepter.onSubmit(task, delayTime);
        }
    }
    public void startTask(BaseTransaction task){
        if(null != mIntercepter){
            mIntercepter.onStart(task);
        }
    }
    public void endTask(BaseTransaction task){
        if(null != mIntercepter){
            mIntercepter.onEnd(task);
        }
        // If cancel(tagable) already dropped this id, the removal does nothing.
        synchronized (mTransactions){
            mTransactions.remove(task.getId());
        }
    }

    /**
     * Only forgets the tracked tasks; they are not canceled.
     */
    public void quit(){
        synchronized (mTransactions){
            mTransactions.clear();
        }
    }
}
