/*
 * Replays a vehicle's recorded route on a Google map. onCreate parses the JSON array from the
 * intent into HistoryDetails records. It marks a record as a stop point when its speed reaches the
 * "speed" extra, or when an ignition-off-to-on gap reaches the "min" extra. initilizeMap then
 * draws the route line, saves each point's position in markerlist and sets a text info window.
 * addmarker handles one point per call and reposts itself every 500 ms through handler, using plan
 * as the shared cursor until datacount is reached; onDestroy clears those pending posts.
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dratara.etsgroup.model.HistoryDetails;
import com.dratara.etsgroup.model.PickVehicleHistory;
import com.dratara.etsgroup.utills.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapviewRouteMapper extends Activity implements View.OnClickListener  {
	private GoogleMap googleMap;
	ImageButton back;
	Marker marker;
	ArrayList<HistoryDetails> rp;
	/**
	 * Drawable id of the current vehicle icon; it stays 0 throughout initilizeMap, so the first
	 * datacount entries of iconlist are 0.
	 */
	int mapResource = 0;
	/**
	 * min and speed stay -1 when the intent lacks them, which switches off the matching stop-point
	 * rule below.
	 */
	int min = -1;
	int speed = -1;
	String address = null;
	Date d1 = null;
	Date d2 = null;
	Date oldDate =null;
	int diffMinutes = 0;
	int stoppoint = 0;
	/**
	 * plan is the index of the next record addmarker will draw; datacount is set to rp.size() in
	 * initilizeMap.
	 */
	int plan = 0;
	int datacount = 0;
	int backpress = 0;
	final Handler handler = new Handler();
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
	ArrayList<Integer> iconlist = new ArrayList<Integer>();
	ArrayList<Marker> markerlist = new ArrayList<Marker>();
	String status;
	private double m_heading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_routemapper);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);		
		// Only the time-of-day part of each "dt" is parsed, so gaps are measured between HH:mm:ss
		// values.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		// flag is 1 while an ignition-off time is held in oldDate, waiting for ignition to return
		// to "1".
		int flag = 0;
		Intent i = getIntent();
		String jsonArray = i.getStringExtra("jsonArray");		
		int min1 = i.getIntExtra("min",-1);
		if(min1!= -1){
			min = min1;
		}
		int speed1 = i.getIntExtra("speed",-1);
		if(speed1!= -1){
			speed = speed1;
		}
		rp = new ArrayList<HistoryDetails>();
		try {
			JSONArray rp1 = new JSONArray(jsonArray);
			for(int j = 0;j<rp1.length();j++){
				HistoryDetails trm = new HistoryDetails();
				JSONObject innerrp = new JSONObject(rp1.getString(j));
			
				
				trm.setDt(innerrp.getString("dt"));
				trm.setLt(innerrp.getDouble("lt"));
				trm.setLn(innerrp.getDouble("ln"));
				trm.setHd(innerrp.getDouble("hd"));
				trm.setSp(innerrp.getDouble("sp"));
				trm.setSt(innerrp.getInt("st"));
				trm.setIc(innerrp.getString("ic"));
				trm.setIg(innerrp.getString("ig"));
				if(speed != -1){
					// Speed rule example: with speed=60, a record with sp 72.5 gets stop point 2.
					if(innerrp.getDouble("sp")>=speed){			
						trm.setStopPoint(2);
					}	
				}
			   // The first record has no predecessor, so the ignition-gap check begins at index 1.
			   if(j != 0){
				String date = innerrp.getString("dt");
				// Characters 11 to 18 are taken as HH:mm:ss, as in a "yyyy-MM-dd HH:mm:ss" string.
				String newd = date.substring(11, 19);
				d1 = format.parse(newd);
				
				String old = rp.get(j-1).getDt();
				String od = old.substring(11, 19);
				d2 = format.parse(od);
				// The first "0" after ignition was on records when it went off.
				if(innerrp.getString("ig").equals("0") && flag == 0){
					oldDate = d1;
					flag = 1;
				}
				
				// Example: off at 10:00:00, back on at 10:12:30 gives 750000 ms / 60000 = 12
				// minutes; with min=10 this record gets stop point 1, replacing a 2 set just
				// above.
				if(innerrp.getString("ig").equals("1") && flag == 1){
					diffMinutes = (int) ((d1.getTime() - oldDate.getTime()) / (60 * 1000));
					if(min != -1){
						if(diffMinutes>=min){	
							trm.stopPoint = 1;
						}
					}	
					flag = 0;
				}
				
			   }
			   
				System.out.println(diffMinutes);
				rp.add(trm);
			}
			
			// The map is built only if every record parsed; a missing key or unparsable time jumps
			// to the catch, and nothing is drawn.
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void initilizeMap() {
		if (googleMap == null) {
			MapFragment mapFrag = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
			googleMap = mapFrag.getMap();
			 LatLngBounds.Builder builder = new LatLngBounds.Builder();
			
			datacount = rp.size();
			 for (int i = 0; i < rp.size(); i++) {
			       double latitude = rp.get(i).getLt();
			       double longitude = rp.get(i).getLn();
			       arrayPoints.add(new LatLng(latitude, longitude));

			       // A new polyline with all points so far is added on each pass, so n points give
			       // n overlapping lines, and the last one spans the whole route.
			       PolylineOptions polylineOptions2 = new PolylineOptions();
			       polylineOptions2.color(Color.RED);
			       polylineOptions2.width(4);
			       polylineOptions2.addAll(arrayPoints);

			       googleMap.addPolyline(polylineOptions2);
			      // These flag markers exist only to capture positions: each is stored in
			      // markerlist and removed from the map at once, so markerlist indices 0 to
			      // datacount-1 line up with rp.
			      marker = googleMap.addMarker(new MarkerOptions()
			      .position(new LatLng(latitude,longitude))
			      .title("DateTime: "+rp.get(i).getDt()+"\n"+"speed: "+rp.get(i).getSp())
			      .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_marker)));
			      markerlist.add(marker);
			      iconlist.add(mapResource);

			       builder.include(marker.getPosition());
			       marker.remove();
			      }
			 // Returning null from getInfoWindow keeps the default frame; getInfoContents fills it
			 // with custom_info showing the title's date-time and speed lines.
			 googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					
					@Override
					public View getInfoWindow(Marker arg0) {						
						return null;
					}
					
					@Override
					public View getInfoContents(Marker arg0) {
						View v = getLayoutInflater().inflate(R.layout.custom_info, null);
						TextView tvLat = (TextView) v.findViewById(R.id.info);
						tvLat.setTextColor(Color.BLACK);
						tvLat.setText(arg0.getTitle());				
						return v;
					}
				});
			 
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
			
		}

		addmarker();
	}
	
	// Draws the next route point and schedules itself again after 500 ms.
	void addmarker(){
		
			// The loop body always ends in break, so each call handles only rp[plan] and moves
			// plan on by one.
			for (int i = plan; i < datacount; i++) {				
				Double mlatitude = rp.get(i).getLt();
				Double mlongitude = rp.get(i).getLn();
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				new LatLng(mlatitude, mlongitude), 16f);
				googleMap.moveCamera(cameraUpdate);
				
				// Removes the previous vehicle marker; on the first call this is the last flag
				// marker from initilizeMap, which is already removed.
				marker.remove();
				m_heading = rp.get(i).getHd();
				// Rounds the heading to one of eight 45° sectors: 100° gives round(2.22)=2; 350°
				// gives round(7.78)=8, and %8 makes it 0.
				int head = (int) (Math.round(m_heading / 45) % 8);
				if (rp.get(i).getSt() == Constants.IN_MOTION) {
					status = "Motion";
					mapResource = PickVehicleHistory.getgreen(head);
				}
				else if(rp.get(i).getSt() == Constants.IDLING)
				{
					status = "Idling";
					mapResource = PickVehicleHistory.getyellow(head);
				}
				else if(rp.get(i).getSt() == Constants.STOP)
				{
					status = "Stop";
					mapResource = PickVehicleHistory.getred();
				}
				else if(rp.get(i).getSt() == Constants.NOTWORKING)
				{
					status = "Not Working";
					mapResource = PickVehicleHistory.getred();
				}
				else
					mapResource = R.drawable.red_car;
					marker = googleMap.addMarker(new MarkerOptions()
					.position(markerlist.get(i).getPosition())
					.title("DateTime: "+rp.get(i).getDt()+"\n"+"speed: "+rp.get(i).getSp())
					.icon(BitmapDescriptorFactory.fromResource(mapResource)));
					markerlist.add(marker);
					iconlist.add(mapResource);
					
					// At a stop point the vehicle icon is swapped for a flag that stays on the
					// map, leaving a trail; the flag isn't kept in marker, so the next call
					// removes the already removed vehicle marker.
					if ((rp.get(i).getStopPoint() == 1) || (rp.get(i).getStopPoint() == 2)) {
					
					           	marker.remove();
					           	googleMap.addMarker(new MarkerOptions()
								.position(markerlist.get(i).getPosition())
								.title("DateTime: "+rp.get(i).getDt()+"\n"+"speed: "+rp.get(i).getSp())
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_marker)));
								markerlist.add(marker);
					           	}
					plan = i+1;
					break;
					}
				// Reposts itself until all points are drawn.
				if (plan < datacount) handler.postDelayed(new Runnable() {
				   public void run() {
					   addmarker();
				      }
				}, 500);
		
	}

	@Override
	protected void onDestroy() {
		// Drops any queued addmarker step so none runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			// Opens RouteMapper as a new activity; this one is not finished.
			Intent i = new Intent(this,RouteMapper.class);
			startActivity(i);
		}
	}
		
	
}
