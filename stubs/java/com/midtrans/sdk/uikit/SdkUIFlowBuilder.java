// Stand-in for the Midtrans SDK's SdkUIFlowBuilder, for builds and runs on this machine.
package com.midtrans.sdk.uikit;

import android.content.Context;

import com.midtrans.sdk.corekit.callback.TransactionFinishedCallback;
import com.midtrans.sdk.corekit.core.MidtransSDK;

public class SdkUIFlowBuilder {

    private String clientKey;
    private Context context;
    private TransactionFinishedCallback transactionFinishedCallback;
    private String merchantBaseUrl;
    private boolean logEnabled;

    private SdkUIFlowBuilder() {
    }

    public static SdkUIFlowBuilder init() {
        return new SdkUIFlowBuilder();
    }

    public SdkUIFlowBuilder setClientKey(String clientKey) {
        this.clientKey = clientKey;
        return this;
    }

    public SdkUIFlowBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public SdkUIFlowBuilder setTransactionFinishedCallback(TransactionFinishedCallback callback) {
        this.transactionFinishedCallback = callback;
        return this;
    }

    public SdkUIFlowBuilder setMerchantBaseUrl(String merchantBaseUrl) {
        this.merchantBaseUrl = merchantBaseUrl;
        return this;
    }

    public SdkUIFlowBuilder enableLog(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public void buildSDK() {
        MidtransSDK.init(clientKey, merchantBaseUrl, transactionFinishedCallback, logEnabled);
    }
}
