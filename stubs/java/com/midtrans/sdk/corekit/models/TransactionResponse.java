// Stand-in for the Midtrans SDK's TransactionResponse, for builds and runs on this machine.
package com.midtrans.sdk.corekit.models;

import java.util.ArrayList;
import java.util.List;

public class TransactionResponse {

    private final String transactionId;
    private final List<String> validationMessages = new ArrayList<String>();

    public TransactionResponse(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public List<String> getValidationMessages() {
        return validationMessages;
    }
}
