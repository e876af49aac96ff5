/*
 * Callback reporting a task's outcome: completion, or failure with an integer error code.
 */
package app.account.listener;

public interface TaskListener {

    void onCompleted();

    void onFailed(int errorCode);

}
