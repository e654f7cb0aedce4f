/*
 * Serializable record of five public device strings, none validated or defaulted here.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String regid;
    public String serial;
    public String app_version;
    public String os_version;
    public String device;
}
