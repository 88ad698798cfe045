package z0;

/** Stand-in for SimpleCropView's load callback (not served): told when an image load fails. */
public interface LoadFailureListener {
    void onFailure(Throwable e);
}
