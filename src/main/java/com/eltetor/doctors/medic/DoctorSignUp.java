/*
 * Holds every field of a doctor's profile as a bean that Firebase maps to and from the database.
 * DataSnapshot.getValue(DoctorSignUp.class) relies on the public no-argument constructor and the
 * public getters and setters, and the getters also decide which properties are written. All fields
 * are strings, booleans or doubles, so the whole object can also travel through Serializable
 * intent extras. HomePageActivity reads every doctor into this type and copies selected fields
 * into a DocList.
 */
package com.eltetor.doctors.medic;

import java.io.Serializable;

/**
 * A doctor's record: built by NewMemberActivity, stored under Users/Doctors/<uid> (the property
 * names are the database keys) and handed between screens as the "DocData" extra. docStatus is the
 * review state, "0" until the profile has been reviewed.
 */
public class DoctorSignUp implements Serializable {
    /**
     * Link of the profile picture. ChatListActivity reads this same key directly as
     * userProfileImage, and HomePageActivity passes it on as DocList.imageId.
     */
    private String userProfileImage;
    /**
     * ChatListActivity reads the key docName directly to label a contact, so renaming this
     * property would change what it finds.
     */
    private String docName;
    private String docDOB;
    private String docGender;
    /**
     * Compared, ignoring case, with the speciality filter in HomePageActivity. A null category
     * never matches a filter, so such a doctor appears only in the unfiltered list.
     */
    private String docCategory;
    private String docDegree;
    private String docRegNumber;
    private String one;
    private String two;
    private String three;
    private String four;
    /**
     * Firebase maps getDoc24Hours and setDoc24Hours to the property doc24Hours.
     */
    private boolean doc24Hours;
    private String docHoliday;
    private String docType;
    private String docTypeName;
    private String docDescription;
    private String docState;
    private String docCity;
    private String docAddress;
    private String docMobNumber;
    private String docEmail;
    private String docPassword;
    /**
     * docLat and docLang are kept as text but must hold decimal numbers, because HomePageActivity
     * converts them with Double.parseDouble to place the doctor.
     */
    private String docLat;
    private String docLang;
    private String docExperience;
    private String emergencyFee;
    private String consultationFee;
    /**
     * Because it has a getter, this field is stored with the record. HomePageActivity computes its
     * own distance for each row and does not read this one.
     */
    private double distance;
    private String receptionNumber;
    private String docStatus;

    /**
     * Needed by Firebase, which creates the object with this constructor and then fills the
     * private fields through the setters.
     */
    public DoctorSignUp() {
    }

    /**
     * Parameters follow the field order. Most of them are Strings, so swapping two neighbours
     * still compiles and only shows up later as wrong data.
     */
    public DoctorSignUp(String userProfileImage, String docName, String docDOB, String docGender,
            String docCategory, String docDegree, String docRegNumber, String one, String two,
            String three, String four, boolean doc24Hours, String docHoliday, String docType,
            String docTypeName, String docDescription, String docState, String docCity,
            String docAddress, String docMobNumber, String docEmail, String docPassword,
            String docLat, String docLang, String docExperience, String emergencyFee,
            String consultationFee, double distance, String receptionNumber, String docStatus) {
        this.userProfileImage = userProfileImage;
        this.docName = docName;
        this.docDOB = docDOB;
        this.docGender = docGender;
        this.docCategory = docCategory;
        this.docDegree = docDegree;
        this.docRegNumber = docRegNumber;
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.doc24Hours = doc24Hours;
        this.docHoliday = docHoliday;
        this.docType = docType;
        this.docTypeName = docTypeName;
        this.docDescription = docDescription;
        this.docState = docState;
        this.docCity = docCity;
        this.docAddress = docAddress;
        this.docMobNumber = docMobNumber;
        this.docEmail = docEmail;
        this.docPassword = docPassword;
        this.docLat = docLat;
        this.docLang = docLang;
        this.docExperience = docExperience;
        this.emergencyFee = emergencyFee;
        this.consultationFee = consultationFee;
        this.distance = distance;
        this.receptionNumber = receptionNumber;
        this.docStatus = docStatus;
    }

    /**
     * Each getter and setter pair names one database key; getUserProfileImage and
     * setUserProfileImage both map to userProfileImage. Renaming one without the other splits
     * reading from writing.
     */
    public String getUserProfileImage() {
        return userProfileImage;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocDOB() {
        return docDOB;
    }

    public void setDocDOB(String docDOB) {
        this.docDOB = docDOB;
    }

    public String getDocGender() {
        return docGender;
    }

    public void setDocGender(String docGender) {
        this.docGender = docGender;
    }

    public String getDocCategory() {
        return docCategory;
    }

    public void setDocCategory(String docCategory) {
        this.docCategory = docCategory;
    }

    public String getDocDegree() {
        return docDegree;
    }

    public void setDocDegree(String docDegree) {
        this.docDegree = docDegree;
    }

    public String getDocRegNumber() {
        return docRegNumber;
    }

    public void setDocRegNumber(String docRegNumber) {
        this.docRegNumber = docRegNumber;
    }

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getThree() {
        return three;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public String getFour() {
        return four;
    }

    public void setFour(String four) {
        this.four = four;
    }

    public boolean getDoc24Hours() {
        return doc24Hours;
    }

    public void setDoc24Hours(boolean doc24Hours) {
        this.doc24Hours = doc24Hours;
    }

    public String getDocHoliday() {
        return docHoliday;
    }

    public void setDocHoliday(String docHoliday) {
        this.docHoliday = docHoliday;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDocTypeName() {
        return docTypeName;
    }

    public void setDocTypeName(String docTypeName) {
        this.docTypeName = docTypeName;
    }

    public String getDocDescription() {
        return docDescription;
    }

    public void setDocDescription(String docDescription) {
        this.docDescription = docDescription;
    }

    public String getDocState() {
        return docState;
    }

    public void setDocState(String docState) {
        this.docState = docState;
    }

    public String getDocCity() {
        return docCity;
    }

    public void setDocCity(String docCity) {
        this.docCity = docCity;
    }

    public String getDocAddress() {
        return docAddress;
    }

    public void setDocAddress(String docAddress) {
        this.docAddress = docAddress;
    }

    public String getDocMobNumber() {
        return docMobNumber;
    }

    public void setDocMobNumber(String docMobNumber) {
        this.docMobNumber = docMobNumber;
    }

    public String getDocEmail() {
        return docEmail;
    }

    public void setDocEmail(String docEmail) {
        this.docEmail = docEmail;
    }

    public String getDocPassword() {
        return docPassword;
    }

    public void setDocPassword(String docPassword) {
        this.docPassword = docPassword;
    }

    /**
     * Returns the text as stored; callers parse it themselves.
     */
    public String getDocLat() {
        return docLat;
    }

    public void setDocLat(String docLat) {
        this.docLat = docLat;
    }

    public String getDocLang() {
        return docLang;
    }

    public void setDocLang(String docLang) {
        this.docLang = docLang;
    }

    public String getDocExperience() {
        return docExperience;
    }

    public void setDocExperience(String docExperience) {
        this.docExperience = docExperience;
    }

    public String getEmergencyFee() {
        return emergencyFee;
    }

    public void setEmergencyFee(String emergencyFee) {
        this.emergencyFee = emergencyFee;
    }

    public String getConsultationFee() {
        return consultationFee;
    }

    public void setConsultationFee(String consultationFee) {
        this.consultationFee = consultationFee;
    }

    /**
     * Its presence is why distance is written into the record whenever this object is saved.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getReceptionNumber() {
        return receptionNumber;
    }

    public void setReceptionNumber(String receptionNumber) {
        this.receptionNumber = receptionNumber;
    }

    public String getDocStatus() {
        return docStatus;
    }

    public void setDocStatus(String docStatus) {
        this.docStatus = docStatus;
    }
}
