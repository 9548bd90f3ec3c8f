// Stand-in for the Places SDK's Place: its results come from Google's server, which can't be had
// here, so a place is only the name the user searched for.
package com.google.android.libraries.places.api.model;

public class Place {

    public enum Field {
        ID, NAME
    }

    private final String name;

    private Place(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String name;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Place build() {
            return new Place(name);
        }
    }
}
