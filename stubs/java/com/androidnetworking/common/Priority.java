// Stand-in for Fast Android Networking's Priority, for builds and runs on this machine.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
