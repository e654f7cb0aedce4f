/*
 * Gson-read reply to device registration, and status stays empty when the reply omits it.
 */
package com.app.kujangsmart.connection.callbacks;

import java.io.Serializable;

public class CallbackDevice implements Serializable {
    public String status = "";
}
