// Stand-in for the Midtrans SDK's CreditCard, for builds and runs on this machine.
package com.midtrans.sdk.corekit.models.snap;

/**
 * Holds only three card settings; the Midtrans SDK's CreditCard also has others, such as
 * setSecure.
 */
public class CreditCard {

    private boolean saveCard;
    private String authentication;
    private String bank;

    public boolean isSaveCard() {
        return saveCard;
    }

    public void setSaveCard(boolean saveCard) {
        this.saveCard = saveCard;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
