/*
 * Stand-in for a billing result: the store's response code.
 */
package com.galdaro.pairanimals.inapputil;

public class IabResult {
    private final int response;

    public IabResult(int response, String message) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
