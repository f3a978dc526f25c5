/*
 * Holds custom permission name strings in a nested class, one for push messages and one for maps.
 */
package com.dratara.etsgroup;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dratara.etsgroup.permission.C2D_MESSAGE";

		public static final String MAPS_RECEIVE = "com.example.googlemaps.permission.MAPS_RECEIVE";
    }
}
