package ir.zenvadex.library.downloader;

/**
 * Order in which queued downloads are served.
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
