// Stand-in for the maps SDK (no map renderer here): the box around some points.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public static final class Builder {
		private LatLng southwest, northeast;

		public Builder include(LatLng p) {
			southwest = southwest == null ? p : new LatLng(Math.min(southwest.latitude, p.latitude), Math.min(southwest.longitude, p.longitude));
			northeast = northeast == null ? p : new LatLng(Math.max(northeast.latitude, p.latitude), Math.max(northeast.longitude, p.longitude));
			return this;
		}
	}
}
