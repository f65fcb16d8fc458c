// Stand-in for io.branch.referral.BranchError (Branch SDK; its link server can't be had here).
package io.branch.referral;

public class BranchError {
    private final String message;
    private final int errorCode;

    public BranchError(String failMsg, int statusCode) {
        this.message = failMsg;
        this.errorCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
