package com.raldanex.iaputil;

/**
 * The outcome of a billing operation: a billing response code (0 is success) and a message.
 */
public class IabResult {
    private final int _response;
    private final String _message;

    public IabResult(int response, String message) {
        _response = response;
        _message = message;
    }

    /**
     * Only 0 counts, so user canceled (1) is also a failure.
     */
    public boolean isSuccess() {
        return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + _message + " (response: " + _response + ")";
    }
}
