package events;

/** Posted while a file downloads: the part done, from 0 to 1. */
public class DownloadProgressEvent {
    /**
     * This is a fraction, not a percent: 0.5 means half done.
     */
    public final float progress;

    public DownloadProgressEvent(float progress) {
        this.progress = progress;
    }
}
