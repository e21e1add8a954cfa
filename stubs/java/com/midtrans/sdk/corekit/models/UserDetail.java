// Stand-in for the Midtrans SDK's UserDetail, for builds and runs on this machine.
package com.midtrans.sdk.corekit.models;

import java.util.ArrayList;

public class UserDetail {

    private String userFullName;
    private String email;
    private String phoneNumber;
    private ArrayList<UserAddress> userAddresses;

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public ArrayList<UserAddress> getUserAddresses() {
        return userAddresses;
    }

    public void setUserAddresses(ArrayList<UserAddress> userAddresses) {
        this.userAddresses = userAddresses;
    }
}
