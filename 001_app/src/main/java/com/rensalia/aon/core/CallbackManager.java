/*
 * Holds listeners through weak references, so registering does not keep them alive. Entries whose
 * referents were collected are pruned whenever the list is added to, read or searched. Every
 * method synchronizes on the manager, so AONManager can register and notify from different
 * threads.
 */
package com.rensalia.aon.core;

import androidx.annotation.NonNull;

import com.rensalia.aon.utils.common.CVLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * used to save callback and avoid memory leak.
 */
class CallbackManager<T> {

    private static final String TAG = "CallbackManager";

    /**
     * Insertion order is kept, so listeners are notified in the order they registered.
     */
    private final List<WeakReference<T>> mCallbackList = new LinkedList<>();

    public CallbackManager() {
    }

    /**
     * Duplicates are found by reference identity. Example: entries A, a cleared reference and B;
     * adding B prunes the cleared entry, keeps A and B, and returns false.
     */
    public synchronized boolean addCallback(@NonNull T callback) {
        boolean exist = false;
        List<WeakReference<T>> mLinkedList = new LinkedList<>();
        for (WeakReference<T> weakReference : mCallbackList) {
            T tWeakReference = weakReference.get();
            if (weakReference.get() == null) {
                mLinkedList.add(weakReference);
            } else if (tWeakReference == callback) {
                exist = true;
            }
        }
        if (!mLinkedList.isEmpty()) {
            mCallbackList.removeAll(mLinkedList);
        }
        if (!exist) {
            WeakReference<T> ref = new WeakReference<>(callback);
            mCallbackList.add(ref);
        } else {
            CVLog.i(TAG, "exist this callback, not add:" + callback);
        }
        return !exist;
    }

    public synchronized void clear() {
        mCallbackList.clear();
    }

    /**
     * Builds a new list of live referents, so callers can iterate it after the lock is released.
     */
    @NonNull
    synchronized public List<T> getList() {
        T callback;
        List<T> list = new LinkedList<>();
        List<WeakReference<T>> mLinkedList = new LinkedList<>();
        for (WeakReference<T> weakReference : mCallbackList) {
            callback = weakReference.get();
            if (weakReference.get() == null) {
                mLinkedList.add(weakReference);
            } else {
                list.add(callback);
            }
        }

        if (!mLinkedList.isEmpty()) {
            mCallbackList.removeAll(mLinkedList);
        }
        return list;
    }

    /**
     * isEmpty, isNotEmpty and size each build a full snapshot, pruning cleared entries on every
     * call.
     */
    public synchronized boolean isEmpty() {
        return getList().isEmpty();
    }

    synchronized public boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * Removes every entry for the callback along with any cleared ones; returns true if at least
     * one matched.
     */
    public synchronized boolean removeCallback(@NonNull T callback) {
        boolean contains = false;
        T tmp;
        List<WeakReference<T>> mLinkedList = new LinkedList<>();
        Iterator<WeakReference<T>> it = mCallbackList.iterator();
        while (it.hasNext()) {
            WeakReference<T> weakReference = it.next();
            tmp = weakReference.get();
            if (weakReference.get() == null) {
                mLinkedList.add(weakReference);
            } else if (callback == tmp) {
                contains = true;
                mLinkedList.add(weakReference);
            }
        }

        if (!mLinkedList.isEmpty()) {
            mCallbackList.removeAll(mLinkedList);
        }
        return contains;
    }

    public synchronized int size() {
        return getList().size();
    }


}
