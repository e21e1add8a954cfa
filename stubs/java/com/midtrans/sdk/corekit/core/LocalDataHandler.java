// Stand-in for the Midtrans SDK's LocalDataHandler, for builds and runs on this machine.
// No payment screens here read saved objects back, so nothing is kept.
package com.midtrans.sdk.corekit.core;

public final class LocalDataHandler {

    private LocalDataHandler() {
    }

    public static void saveObject(String key, Object value) {
    }
}
