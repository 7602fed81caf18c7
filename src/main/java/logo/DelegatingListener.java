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

    @Override
    public void onStart() {
        delegate.onFinish();
    }
}
