/* Stand-in for the ironSource SDK: no network, no payment, no impressions counted. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_INIT_FAILED = 508;
    public static final int ERROR_CODE_SHOW_FAILED = 509;
    public static final int ERROR_CODE_BANNER_DESTROYED = 610;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
