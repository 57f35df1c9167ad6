package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.scheduler.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One value or one error, computed by a Callable each time it is subscribed. Without subscribeOn
 * the callable runs on the subscribing thread; without observeOn the result is delivered on the
 * thread the callable ran on.
 */
public final class Single<T> {
    public final Callable<? extends T> callable;
    public final Schedulers workOn;
    public final Schedulers deliverOn;

    private Single(Callable<? extends T> callable, Schedulers workOn, Schedulers deliverOn) {
        this.callable = callable;
        this.workOn = workOn;
        this.deliverOn = deliverOn;
    }

    public static <T> Single<T> fromCallable(Callable<? extends T> callable) {
        return new Single<>(callable, null, null);
    }

    public Single<T> subscribeOn(Schedulers scheduler) {
        return new Single<>(callable, scheduler, deliverOn);
    }

    public Single<T> observeOn(Schedulers scheduler) {
        return new Single<>(callable, workOn, scheduler);
    }

    /**
     * Runs the callable and passes its value to onSuccess, or anything it throws to onError.
     * Disposing skips the callable if it has not started and drops its outcome if it has.
     */
    public Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        SimpleDisposable disposable = new SimpleDisposable();
        Runnable work = () -> {
            if (disposable.isDisposed()) {
                return;
            }
            Runnable delivery;
            try {
                T value = callable.call();
                delivery = () -> {
                    if (!disposable.isDisposed()) {
                        onSuccess.accept(value);
                    }
                };
            } catch (Throwable e) {
                delivery = () -> {
                    if (!disposable.isDisposed()) {
                        onError.accept(e);
                    }
                };
            }
            if (deliverOn == null) {
                delivery.run();
            } else {
                deliverOn.execute(delivery);
            }
        };
        if (workOn == null) {
            work.run();
        } else {
            workOn.execute(work);
        }
        return disposable;
    }

    static final class SimpleDisposable implements Disposable {
        final AtomicBoolean disposed = new AtomicBoolean();

        @Override
        public void dispose() {
            disposed.set(true);
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
