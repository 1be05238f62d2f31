/*
 * Stand-in for a billing result: the store's response code and a message.
 */
package com.galdaro.pairanimals.inapputil;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
