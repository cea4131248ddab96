/*
 * Carries the outcome of a remote call as a byte status code plus an optional String array, and is
 * Serializable so it can cross a Java serialization stream.
 */
package info.collide.argunaut.remoteapi;

import java.io.Serializable;

public class RemoteResponse implements Serializable {

    /**
     * Success is zero and both failure codes are negative, so a test of code < 0 catches either.
     */
    public static final byte    METHOD_COMPLETED   = 0;
    public static final byte    NETWORK_FAILURE    = -10;
    public static final byte    MESSAGE_NOT_EXSISTS = -100;

    private String[]            returnValue;
    private byte                responseCode;

    public RemoteResponse(String[] returnvalue,
                          byte responsecode) {
        // Stores the array reference as given, without copying it.
        this.returnValue = returnvalue;
        this.responseCode = responsecode;
    }

    public void setReturnValue(String[] returnValue) {
        this.returnValue = returnValue;
    }

    public String[] getReturnValue() {
        return returnValue;
    }

    public void setResponseCode(byte responseCode) {
        this.responseCode = responseCode;
    }

    public byte getResponseCode() {
        return responseCode;
    }
}
