package spice.scl.models;

/**
 * One row of the number picker: what it shows, and the number that choosing it hands on.
 */
public class DataModel {
    String name, number, image_path, passdata;

    public DataModel(String name, String number, String image_path, String passdata) {
        this.name = name;
        this.number = number;
        this.image_path = image_path;
        this.passdata = passdata;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getPassdata() {
        return passdata;
    }
}
