// Stand-in for the Midtrans SDK's TransactionResult, for builds and runs on this machine.
// No response means nothing was paid; a response with a transaction id is a paid result.
package com.midtrans.sdk.corekit.models.snap;

import com.midtrans.sdk.corekit.models.TransactionResponse;

public class TransactionResult {

    private final TransactionResponse response;

    public TransactionResult() {
        this(null);
    }

    public TransactionResult(TransactionResponse response) {
        this.response = response;
    }

    public TransactionResponse getResponse() {
        return response;
    }
}
