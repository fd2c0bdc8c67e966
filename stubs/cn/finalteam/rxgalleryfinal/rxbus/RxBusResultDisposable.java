// Stand-in for RxGalleryFinal's RxBusResultDisposable (the library is not served): the subscriber that
// receives the gallery's result event.
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T t) throws Exception;

    /** Hands the result to onEvent, then completes. */
    public final void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onComplete();
    }

    public void onComplete() {
    }
}
