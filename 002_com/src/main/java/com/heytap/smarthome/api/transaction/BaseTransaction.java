/*
 * Base for background tasks: a subclass supplies onTask, and a TransactionManager schedules the
 * object as a Runnable. run calls onStart, then onTask unless the task is canceled, then onEnd.
 * onStart and onEnd report to the manager set on the task, and onEnd also cancels the scheduler
 * worker. Results reach a weakly held listener through notifySuccess and notifyFailed, which stay
 * silent once the task is canceled. Each instance gets a numeric id when it is built, and tasks
 * order by Priority so that higher ones compare first.
 */
package com.heytap.smarthome.api.transaction;

import android.content.Context;

import com.nearme.scheduler.IResult;
import com.nearme.scheduler.IScheduler;

import java.lang.ref.WeakReference;

/**
 * 任务基类
 * 有其它任务的需要去继承实BaseTransaction现其onTask
 * 具备任务的取消和状态监听
 */
public abstract class BaseTransaction<T> implements Runnable, Comparable, ITagable {

    /**
     * Shared counter behind requestNextId; it is only read and written inside that synchronized
     * method.
     */
    private static int NextId = 0;
    public static final int SUCCESS_CODE = 1;
    public static final int FAILED_CODE = 0;

    private WeakReference<Context> mContextRef;
    private WeakReference<TransactionListener<T>> mListener;
    private boolean mIsCancel;
    /**
     * The id is drawn when the object is built, before any constructor body runs.
     */
    private int mId = requestNextId();
    private int mType;
    private Priority mPriority;

    private IScheduler.Worker mWorker;
    private IResult mResult;
    private String mTag;

    private TransactionManager mTaskManager;

    /**
     * Ids run from 1 to 32766: the counter is bumped first and reset to 1 on reaching
     * Short.MAX_VALUE, so 32766 becomes 32767 and is then replaced by 1. This means 0 is never
     * issued, and ids repeat after the wrap.
     */
    protected static synchronized int requestNextId(){
        ++NextId;
        if(NextId >= Short.MAX_VALUE){
            NextId = 1;
        }
        return NextId;
    }

    public void setResult(IResult result){
        this.mResult = result;
    }
    public void setWorker(IScheduler.Worker worker){
        this.mWorker = worker;
    }
    /**
     * Held weakly, so a listener with no other strong reference can be collected, and later
     * notifications are then dropped without any error.
     */
    public void setListener(TransactionListener<T> listener){
        mListener = new WeakReference<TransactionListener<T>>(listener);
    }

    public BaseTransaction(){
        this(0, Priority.NORMAL);
    }

    public BaseTransaction(Context context){
        this(context, 0, Priority.NORMAL);
    }

    public BaseTransaction(int type, Priority priority){
        this(null, type, priority);
    }

    /**
     * The context may be null; setContext then leaves both the context and the tag unset.
     */
    public BaseTransaction(Context context, int type, Priority priority){
        this.mType = type;
        this.mPriority = priority;
        setContext(context);
    }

    @Override
    public void run() {
        onStart();
        if(!isCancel()){
            onTask(); //继承者处理任务
        }
        onEnd();
    }

    //通知任务开始
    protected void onStart(){
        if(null != getTransactionManager()){
            getTransactionManager().startTask(this);
        }
    }
    //通知任务结束
    protected void onEnd(){
        if(null != getTransactionManager()){
            getTransactionManager().endTask(this);
        }
        // Once the task has finished, its worker is canceled unless it already is.
        if(null != mWorker && !mWorker.isCanceled()){
            mWorker.cancel();
        }
    }
    //继承者处理任务
    protected abstract T onTask();

    @Override
    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public Context getContext(){
        return null == mContextRef ? null : mContextRef.get();
    }
    /**
     * A null context is ignored and any earlier one is kept. A context that is ITagable also lends
     * its tag, which lets TransactionManager.cancel(tagable) find the task by that context.
     */
    public void setContext(Context context){
        if(null != context){
            mContextRef = new WeakReference<Context>(context);
            if(context instanceof ITagable){
                setTag(((ITagable)context).getTag());
            }
        }
    }

    public boolean isCancel(){
        return mIsCancel;
    }

    /**
     * The flag is checked before onTask and in the notify methods. The scheduler result and the
     * worker are also canceled, each only if it is not canceled yet.
     */
    public void setCanceled(){
        mIsCancel = true;
        if(null != mResult && !mResult.isCanceled()){
            mResult.cancel();
        }
        if(null != mWorker && !mWorker.isCanceled()){
            mWorker.cancel();
        }
    }

    @Override
    public int compareTo(Object another) {
        Priority selfPrioritySession = this.getPriority();
        Priority otherPrioritySession = ((BaseTransaction<?>) another).getPriority();

        return selfPrioritySession == otherPrioritySession ? 0 : otherPrioritySession.ordinal() - selfPrioritySession.ordinal();
    }

    private Priority getPriority(){
        return mPriority;
    }

    protected int getId(){
        return mId;
    }
    protected int getType(){
        return mType;
    }
    protected TransactionManager getTransactionManager(){
        return mTaskManager;
    }
    public void setTransactionManager(TransactionManager taskManager){
        mTaskManager = taskManager;
    }

    //通知任务成功完成
    protected void notifySuccess(T t, int subType0, int subType1, int code){
        notifySuccess(t, code);
    }
    //通知任务成功完成
    protected void notifySuccess(T t, int code){
        // Reports to the listener with this task's type and id. Nothing is sent if the task is
        // canceled, no listener was set, or the listener has been collected.
        if(!isCancel() && null != mListener){
            TransactionListener<T> listener = mListener.get();
            if(null != listener){
                listener.onTransactionSucess(getType(), getId(), code, t);
            }
        }
    }
    //通知任务失败
    protected void notifyFailed(int subType0, int subType1, int code){
        notifyFailed(code, null);
    }
    //通知任务失败
    protected void notifyFailed(int code, Object reason){
        if(!isCancel() && null != mListener){
            TransactionListener<T> listener = mListener.get();
            if(null != listener){
                listener.onTransactionFailed(getType(), getId(), code, reason);
            }
        }
    }

    /**
     * 任务优先级
     */
    public enum Priority {
        /**
         * 最低优先级
         */
        LOW,
        /**
         * 普通优先级
         */
        NORMAL,
        /**
         * 高优先级
         */
        HIGH,
        /**
         * 立即优先级
         */
        IMMEDIATE
    }
}
