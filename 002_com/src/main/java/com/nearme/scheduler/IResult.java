package com.nearme.scheduler;

/**
 * The handle of scheduled work: it can be canceled, and tells whether it was.
 */
public interface IResult {
    void cancel();

    boolean isCanceled();
}
