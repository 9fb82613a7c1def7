package me.tatarka.rxloader;

import rx.Observer;

/**
 * A convenience base class for {@link rx.Observer}s. The only difference from a regular
 * {@link rx.Observer} is that this class provides the {@link #onStarted()} callback.
 * @param <T> the type of the {@link rx.Observable}.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class RxLoaderObserver<T> implements Observer<T> {
    /**
     * The empty bodies are defaults, so subclasses only have to implement onNext.
     */
    public void onStarted() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public abstract void onNext(T t);
}
