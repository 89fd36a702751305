/*
 * Pairs each bridge status with the code and reason an answer sends as status_code and
 * status_reason.
 */
package app.auth.session.hybrid.bridge.model;

/**
 * The status a bridge answer carries.
 */
public enum StatusCode {
    OK(0, "ok"),
    OTHER(-1, "other"),
    ACTION_UNKNOWN(1, "action unknown"),
    PARAM_MISSING(2, "param missing"),
    UNSUPPORTED_FEATURE(3, "unsupported feature");

    public int code;
    public String reason;

    StatusCode(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Prints, for example, OK(0, ok).
        return name() + "(" + code + ", " + reason + ")";
    }
}
