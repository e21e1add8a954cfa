// Stand-in for OtpView's OnOtpCompletionListener, for builds and runs on this machine.
package com.mukesh;

public interface OnOtpCompletionListener {

    void onOtpCompleted(String otp);
}
