// Stand-in for the Midtrans SDK's SdkUIFlowBuilder, for builds and runs on this machine.
package com.midtrans.sdk.uikit;

import android.content.Context;

import com.midtrans.sdk.corekit.callback.TransactionFinishedCallback;
import com.midtrans.sdk.corekit.core.MidtransSDK;

/** No payment service here: the client key, context and merchant URL are taken and not used. */
public class SdkUIFlowBuilder {

    private TransactionFinishedCallback transactionFinishedCallback;
    private boolean logEnabled;

    private SdkUIFlowBuilder() {
    }

    public static SdkUIFlowBuilder init() {
        return new SdkUIFlowBuilder();
    }

    public SdkUIFlowBuilder setClientKey(String clientKey) {
        return this;
    }

    public SdkUIFlowBuilder setContext(Context context) {
        return this;
    }

    public SdkUIFlowBuilder setTransactionFinishedCallback(TransactionFinishedCallback callback) {
        this.transactionFinishedCallback = callback;
        return this;
    }

    public SdkUIFlowBuilder setMerchantBaseUrl(String merchantBaseUrl) {
        return this;
    }

    public SdkUIFlowBuilder enableLog(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public void buildSDK() {
        MidtransSDK.init(transactionFinishedCallback, logEnabled);
    }
}
