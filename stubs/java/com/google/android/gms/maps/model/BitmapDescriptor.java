// Stand-in for the maps SDK (no map renderer here): an icon given by a drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
