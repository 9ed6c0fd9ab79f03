/*
 * Callback interface that hands two strings to an implementation of sendData.
 */
package spice.scl.interfaces;

public interface SendDataInterface {
    void sendData(String data1, String data2);
}
