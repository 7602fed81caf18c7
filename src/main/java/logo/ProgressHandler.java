package logo;

/**
 * Told of a plug-in download: its start, progress in percent and end (with whether the plug-in was
 * installed).
 */
public interface ProgressHandler {
    void onStart();

    void onProgress(int percent);

    void onFinish();

    void onFinish(boolean success);
}
