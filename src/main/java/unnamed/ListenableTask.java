/*
 * A one-shot task result that trySetResult or trySetException settles; the first call wins and any
 * later call is ignored. All state is guarded by lock. Settling sets done, wakes threads waiting
 * on lock and runs each queued CompletionListener. Success and failure listeners are wrapped,
 * together with an executor, into completion listeners; the executor defaults to
 * TaskExecutors.defaultExecutor().
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public final class ListenableTask extends Task {
    public final Object lock = new Object();
    public volatile boolean canceled;
    public boolean done;
    public Object result;
    public Exception exception;
    public List listeners = new ArrayList();

    public ListenableTask() {
    }

    @Override
    public final boolean isComplete() {
        boolean complete;
        synchronized (this.lock) {
            // Complete means settled with a result, so a failed or canceled task reports false
            // even when done is true.
            if (!this.done || isCanceled() || getException() != null) {
                complete = false;
            } else {
                complete = true;
            }
        }
        return complete;
    }

    @Override
    public final boolean isCanceled() {
        return this.canceled;
    }

    public final void trySetResult(Object obj) {
        synchronized (this.lock) {
            if (!this.done) {
                this.done = true;
                this.result = obj;
                this.lock.notifyAll();
                // Listeners run on the settling thread while lock is held; one that throws makes
                // trySetResult throw, with done already set.
                notifyListeners();
            }
        }
    }

    public final void trySetException(Exception exc) {
        synchronized (this.lock) {
            if (!this.done) {
                this.done = true;
                this.exception = exc;
                this.lock.notifyAll();
                notifyListeners();
            }
        }
    }

    @Override
    public final Object getResult() {
        Object obj;
        synchronized (this.lock) {
            Exception exc = this.exception;
            if (exc == null) {
                obj = this.result;
            } else {
                // A stored exception is rethrown wrapped in RuntimeException. No waiting happens
                // here, so an unsettled task returns null.
                throw new RuntimeException(exc);
            }
        }
        return obj;
    }

    @Override
    public final Exception getException() {
        Exception exc;
        synchronized (this.lock) {
            exc = this.exception;
        }
        return exc;
    }

    public final void notifyListeners() {
        synchronized (this.lock) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                try {
                    ((CompletionListener) it.next()).onComplete(this);
                } catch (RuntimeException e) {
                    // Unchecked exceptions pass through unchanged and checked ones are wrapped;
                    // either way the remaining listeners are skipped.
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // The list is released here; later listeners are not queued, because done is already
            // true.
            this.listeners = null;
        }
    }

    public final boolean isDoneInternal() {
        synchronized (this.lock) {
            return this.done;
        }
    }

    @Override
    public final Task addOnSuccessListener(SuccessListener successListener) {
        return addOnSuccessListener(TaskExecutors.defaultExecutor(), successListener);
    }

    public final Task addOnSuccessListener(Executor executor, SuccessListener successListener) {
        return addCompletionListener(new SuccessListenerCall(executor, successListener));
    }

    @Override
    public final Task addOnFailureListener(FailureListener failureListener) {
        return addOnFailureListener(TaskExecutors.defaultExecutor(), failureListener);
    }

    public final Task addOnFailureListener(Executor executor, FailureListener failureListener) {
        return addCompletionListener(new FailureListenerCall(executor, failureListener));
    }

    public final Task addCompletionListener(CompletionListener completionListener) {
        boolean alreadyDone;
        synchronized (this.lock) {
            alreadyDone = isDoneInternal();
            if (!alreadyDone) {
                this.listeners.add(completionListener);
            }
        }
        // A listener added after settling runs at once on the caller's thread, outside the lock.
        if (alreadyDone) {
            completionListener.onComplete(this);
        }
        return this;
    }
}
