// Stand-in for the maps SDK (no map renderer here): keeps what is put on the map so it can be read back.
package com.google.android.gms.maps;

import android.view.View;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing; it only stores markers, polylines, the last camera move and the adapter for
 * getters the SDK class lacks.
 */
public class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<>();
	private final List<PolylineOptions> polylines = new ArrayList<>();
	private CameraUpdate camera;
	private InfoWindowAdapter adapter;

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, markers);
		markers.add(m);
		return m;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public CameraUpdate getCamera() {
		return camera;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return adapter;
	}
}
