// Stand-in for the maps SDK (no map renderer here): a marker placed on a map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final MarkerOptions options;
	private final List<Marker> owner;

	public Marker(MarkerOptions options, List<Marker> owner) {
		this.options = options;
		this.owner = owner;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public void remove() {
		owner.remove(this);
	}
}
