package spice.scl.interfaces;

/**
 * Callback with four strings and a boxed Boolean, so isRecommended may be null.
 */
public interface HomeDataInterface {
    void sendData(String profileId, String imageUrl, String mediaUrl, String title, Boolean isRecommended);
}
