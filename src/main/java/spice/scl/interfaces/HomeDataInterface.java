package spice.scl.interfaces;

/**
 * Callback with four strings and a boxed Boolean, so para5 may be null.
 */
public interface HomeDataInterface {
    void sendData(String value1, String value2, String value3, String value4,Boolean para5);
}
