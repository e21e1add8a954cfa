// Stand-in for the Midtrans SDK's LocalDataHandler, for builds and runs on this machine.
// Keeps saved objects in memory.
package com.midtrans.sdk.corekit.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LocalDataHandler {

    private static final Map<String, Object> OBJECTS = Collections.synchronizedMap(new HashMap<String, Object>());

    private LocalDataHandler() {
    }

    public static void saveObject(String key, Object value) {
        OBJECTS.put(key, value);
    }
}
