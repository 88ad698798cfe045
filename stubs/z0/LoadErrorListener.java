package z0;

/** Stand-in for SimpleCropView's load callback (not served): told when a crop load fails. */
public interface LoadErrorListener {
    void onError(Throwable e);
}
