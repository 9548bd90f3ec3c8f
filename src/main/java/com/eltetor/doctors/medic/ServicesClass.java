package com.eltetor.doctors.medic;

/**
 * One tile of the services strip: a drawable id and its label.
 */
public class ServicesClass {
    /**
     * imageId is a drawable resource id.
     */
    int imageId;
    String txt;

    public ServicesClass(int imageId, String txt) {
        this.imageId = imageId;
        this.txt = txt;
    }
}
