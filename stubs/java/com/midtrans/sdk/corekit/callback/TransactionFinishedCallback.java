// Stand-in for the Midtrans SDK's TransactionFinishedCallback, for builds and runs on this machine.
package com.midtrans.sdk.corekit.callback;

import com.midtrans.sdk.corekit.models.snap.TransactionResult;

public interface TransactionFinishedCallback {

    void onTransactionFinished(TransactionResult result);
}
