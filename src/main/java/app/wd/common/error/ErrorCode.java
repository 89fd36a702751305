package app.wd.common.error;

/**
 * Error codes the SDK answers the page with.
 */
public enum ErrorCode {
    SPIDER_1000(1000, "fast auth failed");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
