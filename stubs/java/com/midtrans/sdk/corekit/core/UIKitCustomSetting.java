// Stand-in for the Midtrans SDK's UIKitCustomSetting, for builds and runs on this machine.
package com.midtrans.sdk.corekit.core;

public class UIKitCustomSetting {

    private boolean skipCustomerDetailsPages;

    public boolean isSkipCustomerDetailsPages() {
        return skipCustomerDetailsPages;
    }

    public void setSkipCustomerDetailsPages(boolean skipCustomerDetailsPages) {
        this.skipCustomerDetailsPages = skipCustomerDetailsPages;
    }
}
