// Stand-in for the Midtrans SDK's TransactionResponse, for builds and runs on this machine.
package com.midtrans.sdk.corekit.models;

public class TransactionResponse {

    private final String transactionId;

    public TransactionResponse(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
