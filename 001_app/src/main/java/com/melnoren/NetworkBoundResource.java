/*
 * Drives a cache-then-network load into one MediatorLiveData of g_2 status values. handle()
 * publishes LOADING and waits for the first loadFromDb emission, and shouldFetch then chooses
 * between re-attaching that source or calling createCall. A response carrying data is saved on
 * executors.a, then on executors.c the db is reloaded and its emissions are published as SUCCESS;
 * without data, onRequestFailed runs and db emissions are published as ERROR with the response's
 * code and message. Subclasses supply the storage, cache key, fetch and decision hooks.
 */
package com.melnoren;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.b_2;
import com.platform.usercenter.basic.core.mvvm.g_2;
import com.platform.usercenter.basic.core.mvvm.i_2;

import java.util.Objects;

import resource.ResourceHandler;

/**
 * @param <ResultType> The result type
 * @param <RequestType> The response type
 */
public abstract class NetworkBoundResource<ResultType, RequestType> implements ResourceHandler<ResultType> {

    private final b_2 executors = b_2.a();
    private final MediatorLiveData<g_2<ResultType>> result = new MediatorLiveData<>();

    /**
     * The db source currently attached for ongoing emissions, remembered so a later
     * observeDbSource can detach it first.
     */
    private LiveData<ResultType> dbSource;

    @MainThread
    public NetworkBoundResource() {
    }

    @Override
    public LiveData<g_2<ResultType>> asLiveData() {
        return result;
    }

    @Override
    public void handle() {
        // Code 2 goes with LOADING here and during the fetch.
        setResultValue(new g_2<>(i_2.LOADING, null, 2, "LOADING"));
        observeDbSource();
    }

    public void onRequestFailed() {
    }

    private void observeDbSource() {
        // Detaching the old source keeps a repeated handle() from leaving two db observers active.
        if (dbSource != null) {
            result.removeSource(dbSource);
        }
        final LiveData<ResultType> newSource = loadFromDb();
        result.addSource(newSource, new Observer<ResultType>() {
            @Override
            public void onChanged(@Nullable ResultType data) {
                // Removed on first emission so the fetch decision runs once per load; each branch
                // re-attaches with its own observer.
                result.removeSource(newSource);
                if (shouldFetch(data)) {
                    fetchFromNetwork(newSource);
                } else {
                    dbSource = newSource;
                    // With no fetch needed, every later db emission is published as ERROR with
                    // code 2000 and the message StatusCodeUtil maps to it.
                    result.addSource(newSource, new Observer<ResultType>() {
                        @Override
                        public void onChanged(@Nullable ResultType data) {
                            setResultValue(new g_2<>(i_2.ERROR, data, Integer.parseInt("2000"), StatusCodeUtil.matchResultMsg("2000")));
                        }

                    });
                }
            }
        });
    }

    @MainThread
    private void setResultValue(g_2<ResultType> newValue) {
        // Equal values are skipped so observers are not notified again for the same status;
        // equality is g_2's equals.
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }


    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<CoreResponse<RequestType>> apiResponse = createCall(getCacheKey());
        // While the request is in flight, db emissions are republished as LOADING carrying the
        // cached data.
        result.addSource(dbSource, new Observer<ResultType>() {
            @Override
            public void onChanged(@Nullable ResultType newData) {
                setResultValue(new g_2<>(i_2.LOADING, newData, 2, "LOADING"));
            }
        });
        result.addSource(apiResponse, new Observer<CoreResponse<RequestType>>() {
            @Override
            public void onChanged(@Nullable final CoreResponse<RequestType> response) {
                // Both sources are detached first so the LOADING observer stops and the response
                // is handled only once.
                result.removeSource(apiResponse);
                result.removeSource(dbSource);
                //noinspection ConstantConditions

                if (response.getData() != null) {
                    executors.a.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Saving precedes the reload so the fresh loadFromDb sees the stored
                            // item.
                            saveCallResult(processResponse(response));
                            executors.c.execute(new Runnable() {
                                @Override
                                public void run() {
                                    NetworkBoundResource.this.dbSource = loadFromDb();
                                    result.addSource(NetworkBoundResource.this.dbSource, new Observer<ResultType>() {
                                        @Override
                                        public void onChanged(@Nullable ResultType newData) {
                                            setResultValue(new g_2<>(i_2.SUCCESS, newData, 0, "SUCCESS"));
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    onRequestFailed();
                    // The existing db source is kept as the attached one so observeDbSource can
                    // detach it later.
                    NetworkBoundResource.this.dbSource = dbSource;
                    result.addSource(NetworkBoundResource.this.dbSource, new Observer<ResultType>() {
                        @Override
                        public void onChanged(@Nullable ResultType newData) {
                            // The error object's code and message take priority; without one, the
                            // response's own code and message are used.
                            if (response.getError() != null) {
                                setResultValue(new g_2<>(i_2.ERROR, newData, response.getError().code, response.getError().message));
                            } else {
                                setResultValue(new g_2<>(i_2.ERROR, newData, response.getCode(), response.message));
                            }
                        }
                    });
                }
            }
        });
    }

    @WorkerThread
    public RequestType processResponse(CoreResponse<RequestType> response) {
        return response.getData();
    }

    @WorkerThread
    public abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    public abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    public abstract LiveData<ResultType> loadFromDb();

    @WorkerThread
    public abstract String getCacheKey();

    @NonNull
    @MainThread
    public abstract LiveData<CoreResponse<RequestType>> createCall(String cacheKey);
}
