/*
 * A plain record for one story that the database maps to and from by property name, hence the
 * empty constructor and a getter and setter per field. Apart from distance, every field comes from
 * the stored story; NeedHelpActivity sets distance after reading and then sorts by it.
 */
package com.eltetor.doctors.medic;

/**
 * A story record under Story/<uid>, with the keys AddStoryActivity writes. timeEnd is the time in
 * milliseconds after which the story is no longer shown.
 */
public class StoryDatabase {
    private String imageUrl;
    /**
     * Milliseconds, the same scale as System.currentTimeMillis.
     */
    private long timeStart;
    /**
     * NeedHelpActivity keeps the story while this is at or after the current time.
     */
    private long timeEnd;
    private String storyId;
    private String userId;
    private String text;
    private String userName;
    /**
     * Kilometres from the saved city, computed after reading and 0 when the city cannot be
     * resolved; any stored value is overwritten.
     */
    private double distance;
    private String type;
    /**
     * Latitude and longitude in degrees, combined into a LatLng for the distance.
     */
    private double userLat;
    private double userLong;

    /**
     * The database's mapping needs a no-argument constructor to build instances.
     */
    public StoryDatabase() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getUserLat() {
        return userLat;
    }

    public void setUserLat(double userLat) {
        this.userLat = userLat;
    }

    public double getUserLong() {
        return userLong;
    }

    public void setUserLong(double userLong) {
        this.userLong = userLong;
    }
}
