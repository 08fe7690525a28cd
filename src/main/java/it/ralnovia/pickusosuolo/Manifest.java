package it.ralnovia.pickusosuolo;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the custom permission string used for map access.
     */
    public static final class permission {
        /**
         * Permission required to use the geolocation api of the maps API v2
         */
        public static final String MAPS_RECEIVE="it.ralnovia.pickusosuolo.permission.MAPS_RECEIVE";
    }
}
