// Stand-in for the Midtrans SDK's TransactionResponse, for builds and runs on this machine.
package com.midtrans.sdk.corekit.models;

import java.util.ArrayList;
import java.util.List;

public class TransactionResponse {

    private String transactionId;
    private List<String> validationMessages = new ArrayList<String>();

    public TransactionResponse() {
    }

    public TransactionResponse(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public List<String> getValidationMessages() {
        return validationMessages;
    }

    public void setValidationMessages(List<String> validationMessages) {
        this.validationMessages = validationMessages;
    }
}
