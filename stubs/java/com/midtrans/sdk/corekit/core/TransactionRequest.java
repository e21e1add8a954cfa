// Stand-in for the Midtrans SDK's TransactionRequest, for builds and runs on this machine.
package com.midtrans.sdk.corekit.core;

import com.midtrans.sdk.corekit.models.ItemDetails;
import com.midtrans.sdk.corekit.models.snap.CreditCard;

import java.util.ArrayList;

/**
 * Keeps only the order id, amount, items and card settings; the Midtrans SDK's request also
 * carries customer details.
 */
public class TransactionRequest {

    private final String orderId;
    private final double amount;
    private ArrayList<ItemDetails> itemDetails;
    private CreditCard creditCard;

    public TransactionRequest(String orderId, double amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public ArrayList<ItemDetails> getItemDetails() {
        return itemDetails;
    }

    public void setItemDetails(ArrayList<ItemDetails> itemDetails) {
        this.itemDetails = itemDetails;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }
}
