/*
 * Abstracts where work runs: on a background executor, or posted back to the main thread.
 */
package com.heytap.usercenter.accountsdk.http;

public interface TaskDispatcher {

    /**
     * 子线程执行
     */
    void runOnAsyncExecutor(Runnable runnable);

    /**
     * 子线程切换主线程执行
     */
    void runOnMainThread(Runnable runnable);
}
