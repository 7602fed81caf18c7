package logo;

/**
 * 将回调转发给 ProgressHandler
 */
public class DelegatingListener extends NetworkUtils.DownloadCallbackAdapter {
    private ProgressHandler delegate;

    public DelegatingListener(ProgressHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgress(int percent) {
        delegate.onProgress(percent);
    }

    /** HotfixManager tells the delegate of the start itself, before the download. */
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        delegate.onFinish();
    }
}
