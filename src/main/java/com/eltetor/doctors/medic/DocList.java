/*
 * Plain value object for one row of the doctors list. HomePageActivity.initNearMeRecyclerView
 * builds it from a DoctorSignUp plus the distance it computes. The fields are package-private, so
 * code in this package can read them directly; the getters cover only some of them.
 */
package com.eltetor.doctors.medic;

/**
 * One row of the doctors list, with its distance in km from the saved city. imageId is the link of
 * the doctor's picture.
 */
public class DocList {
    String imageId, docCategory, docName, docDegree, one, two, three, four;
    boolean doc24Hours;
    /**
     * docLat and docLang hold decimal text, the form HomePageActivity parses with
     * Double.parseDouble.
     */
    String docHoliday, docTypeName, docCity, docMobNumber, docLat, docLang, docExperience;
    /**
     * 0 when the saved city could not be geocoded.
     */
    double distance;
    String receptionNumber;

    public DocList(String imageId, String docCategory, String docName, String docDegree, String one,
                   String two, String three, String four, boolean doc24Hours, String docHoliday,
                   String docTypeName, String docCity, String docMobNumber, String docLat, String docLang,
                   String docExperience, double distance, String receptionNumber) {
        this.imageId = imageId;
        this.docCategory = docCategory;
        this.docName = docName;
        this.docDegree = docDegree;
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.doc24Hours = doc24Hours;
        this.docHoliday = docHoliday;
        this.docTypeName = docTypeName;
        this.docCity = docCity;
        this.docMobNumber = docMobNumber;
        this.docLat = docLat;
        this.docLang = docLang;
        this.docExperience = docExperience;
        this.distance = distance;
        this.receptionNumber = receptionNumber;
    }

    public String getImageId() {
        return imageId;
    }

    public boolean getDoc24Hours() {
        return doc24Hours;
    }

    public String getDocMobNumber() {
        return docMobNumber;
    }

    public String getDocName() {
        return docName;
    }

    /**
     * Returns receptionNumber, despite the different name.
     */
    public String getDocReception() {
        return receptionNumber;
    }

    /**
     * The key HomePageActivity sorts by, smallest first.
     */
    public double getDistance() {
        return distance;
    }

    public String getDocLat() {
        return docLat;
    }

    public String getDocLang() {
        return docLang;
    }
}
