// Stand-in for Fast Android Networking's ANError, for builds and runs on this machine.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;

    public ANError(String message, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorBody = errorBody;
    }

    /** The answer's body, or null when no answer came. */
    public String getErrorBody() {
        return errorBody;
    }
}
