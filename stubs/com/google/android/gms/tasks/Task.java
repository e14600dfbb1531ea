// Stand-in for play-services-tasks' Task.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {
    private List<Runnable> waiting = new ArrayList<>();
    private T result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return waiting == null && exception == null;
    }

    /**
     * Unlike the real Task, which throws when the task is unfinished or failed, this stub just
     * returns the stored result, which is null then.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Runs the listener on its executor once the task is complete; at once if it is. */
    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        Runnable call = () -> executor.execute(() -> listener.onComplete(this));
        synchronized (this) {
            if (waiting != null) {
                waiting.add(call);
                return this;
            }
        }
        call.run();
        return this;
    }

    void complete(T result, Exception exception) {
        List<Runnable> done;
        synchronized (this) {
            if (waiting == null) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            this.exception = exception;
            done = waiting;
            waiting = null;
        }
        done.forEach(Runnable::run);
    }
}
