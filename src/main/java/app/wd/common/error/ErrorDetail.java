/*
 * Detail codes 1301 to 1304; SdkUtils.buildError puts one under result, as detailCode and
 * detailMessage, beside an ErrorCode.
 */
package app.wd.common.error;

/**
 * What exactly went wrong behind an ErrorCode.
 */
public enum ErrorDetail {
    ERROR_DETAIL_1301(1301, "no signed-in session is cached"),
    ERROR_DETAIL_1302(1302, "the session does not say whether phone auth is needed"),
    ERROR_DETAIL_1303(1303, "the user has no bound telephone"),
    ERROR_DETAIL_1304(1304, "no open user id is saved for the trip");

    /**
     * The number sent as detailCode.
     */
    public final int code;
    public final String message;

    ErrorDetail(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
