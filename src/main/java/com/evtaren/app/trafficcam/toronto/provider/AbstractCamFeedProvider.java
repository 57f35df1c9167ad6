/*
 * Base for loaders that build a TorontoCamFeed as a Single and hand it to the owning activity.
 * subscribe subscribes on the IO scheduler and observes on MAIN. On success it calls
 * handleOnSuccess and then delivers the feed to activity.onCamListAvailable; on failure it only
 * calls handleOnError, so nothing is delivered.
 */
package com.evtaren.app.trafficcam.toronto.provider;

import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.toronto.TorontoCamActivity;
import com.evtaren.app.trafficcam.toronto.model.TorontoCamFeed;

public abstract class AbstractCamFeedProvider {

    public final TorontoCamActivity activity;

    public AbstractCamFeedProvider(TorontoCamActivity activity) {
        this.activity = activity;
    }

    public abstract void handleOnSuccess();

    public abstract void handleOnError(Throwable throwable);

    public abstract Single<TorontoCamFeed> createCamFeedSingle();

    public TorontoCamActivity getActivity() {
        return activity;
    }

    public final void notifySuccess(TorontoCamFeed camFeed) {
        handleOnSuccess();
        deliverFeed(camFeed);
    }

    public final void deliverFeed(TorontoCamFeed camFeed) {
        activity.onCamListAvailable(camFeed);
    }

    /**
     * The Disposable is returned so the caller can cancel the load.
     */
    public Disposable subscribe() {
        Consumer<TorontoCamFeed> onNext = camFeed -> notifySuccess(camFeed);
        Consumer<Throwable> onError = throwable -> handleOnError(throwable);

        Single<TorontoCamFeed> single = createCamFeedSingle();

        return single
            .subscribeOn(Schedulers.IO)
            .observeOn(Schedulers.MAIN)
            .subscribe(onNext, onError);
    }
}
