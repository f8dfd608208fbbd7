package unnamed;

/**
 * The five channels from a view model to its screen: state, data, page, loading and progress.
 * The base classes feed the five core methods; each fans out to the names the screens override,
 * so a screen overrides only the names it handles.
 */
public interface ViewCallbacks {

    default void onState(Object o) {
        onStateChanged(o);
        onEvent(o);
        onAction(o);
    }

    default void onData(Object o) {
        onDataChanged(o);
        onHideEvent(o);
        finishPage(o);
        onFinish(o);
        onCloseEvent(o);
        onBackEvent(o);
    }

    default void onPage(Object o) {
        navigate(o);
        sendAction(o);
        onResult(o);
        onMessage(o);
    }

    default void onLoading(boolean b) {
        onLoadingChanged(b);
        onPendingChanged(b);
    }

    default void onProgress(boolean b) {
        onBusyChanged(b);
        setAnimating(b);
        onRefresh(b);
        onEnabledChanged(b);
        onEmptyChanged(b);
    }

    default void onStateChanged(Object o) {}

    default void onEvent(Object o) {}

    default void onAction(Object o) {}

    default void onDataChanged(Object o) {}

    default void onHideEvent(Object o) {}

    default void finishPage(Object o) {}

    default void onFinish(Object o) {}

    default <T> void onCloseEvent(T data) {}

    default <T> void onBackEvent(T data) {}

    default void navigate(Object o) {}

    default void sendAction(Object o) {}

    default void onResult(Object o) {}

    default void onMessage(Object o) {}

    default void onLoadingChanged(boolean b) {}

    default void onPendingChanged(boolean b) {}

    default void onBusyChanged(boolean b) {}

    default void setAnimating(boolean b) {}

    default void onRefresh(boolean b) {}

    default void onEnabledChanged(boolean b) {}

    default void onEmptyChanged(boolean b) {}
}
