package upload;

/**
 * Runs one event upload on the report executor.
 */
public final class EventUploadTask implements Runnable {
    public final EventUploader uploader;
    public final String json;

    public EventUploadTask(EventUploader uploader, String json) {
        this.uploader = uploader;
        this.json = json;
    }

    @Override
    public void run() {
        uploader.upload(json);
    }
}
