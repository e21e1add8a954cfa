// Stand-in for the Midtrans SDK's MidtransSDK, for builds and runs on this machine.
// There is no billing service here: startPaymentUiFlow always reports an unpaid result
// (a TransactionResult with no response) to the callback given to SdkUIFlowBuilder.
package com.midtrans.sdk.corekit.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.midtrans.sdk.corekit.callback.TransactionFinishedCallback;
import com.midtrans.sdk.corekit.models.snap.TransactionResult;

public class MidtransSDK {

    private static final String TAG = "MidtransSDK";
    private static MidtransSDK instance;

    private final TransactionFinishedCallback transactionFinishedCallback;
    private final boolean logEnabled;
    private UIKitCustomSetting uiKitCustomSetting = new UIKitCustomSetting();
    private TransactionRequest transactionRequest;

    private MidtransSDK(TransactionFinishedCallback callback, boolean logEnabled) {
        this.transactionFinishedCallback = callback;
        this.logEnabled = logEnabled;
    }

    public static synchronized MidtransSDK getInstance() {
        if (instance == null) {
            instance = new MidtransSDK(null, false);
        }
        return instance;
    }

    /** Replaces the instance with a fresh one; called by SdkUIFlowBuilder.buildSDK(). */
    public static synchronized MidtransSDK init(TransactionFinishedCallback callback, boolean logEnabled) {
        instance = new MidtransSDK(callback, logEnabled);
        return instance;
    }

    public UIKitCustomSetting getUiKitCustomSetting() {
        return uiKitCustomSetting;
    }

    public void setUiKitCustomSetting(UIKitCustomSetting uiKitCustomSetting) {
        this.uiKitCustomSetting = uiKitCustomSetting;
    }

    public TransactionRequest getTransactionRequest() {
        return transactionRequest;
    }

    public void setTransactionRequest(TransactionRequest transactionRequest) {
        this.transactionRequest = transactionRequest;
    }

    /**
     * The context is not used: the real SDK opens its payment screens with it, while this stub
     * opens none and, with no callback set, reports nothing.
     */
    public void startPaymentUiFlow(Context context) {
        final TransactionFinishedCallback callback = transactionFinishedCallback;
        if (logEnabled) {
            Log.d(TAG, "No payment service here; reporting an unpaid result");
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionFinished(new TransactionResult());
            }
        });
    }
}
