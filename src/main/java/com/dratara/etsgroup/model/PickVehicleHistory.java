package com.dratara.etsgroup.model;

import com.dratara.etsgroup.R;
import com.dratara.etsgroup.utills.Constants;

/** Vehicle icons: green while moving and yellow while idling, one per 45-degree heading sector; red when stopped. */
public class PickVehicleHistory {
	/**
	 * Indexed by heading sector 0 to 7, so the order of the eight icons matters.
	 */
	private static final int[] GREEN = { R.drawable.green_0, R.drawable.green_1, R.drawable.green_2, R.drawable.green_3,
			R.drawable.green_4, R.drawable.green_5, R.drawable.green_6, R.drawable.green_7 };
	private static final int[] YELLOW = { R.drawable.yellow_0, R.drawable.yellow_1, R.drawable.yellow_2, R.drawable.yellow_3,
			R.drawable.yellow_4, R.drawable.yellow_5, R.drawable.yellow_6, R.drawable.yellow_7 };

	public static int getgreen(int sector) {
		return GREEN[sector];
	}

	public static int getyellow(int sector) {
		return YELLOW[sector];
	}

	public static int getred() {
		return R.drawable.red_stop;
	}

	/** The icon for a vehicle's status and heading in degrees, as the route playback picks it. */
	public static int forStatus(int status, double heading) {
		// Sectors are centred on multiples of 45 degrees: 22 gives 0, 23 gives 1, and 350 rounds
		// to 8, which wraps to 0.
		int sector = (int) (Math.round(heading / 45) % 8);
		if (status == Constants.IN_MOTION) {
			return getgreen(sector);
		} else if (status == Constants.IDLING) {
			return getyellow(sector);
		} else if (status == Constants.STOP || status == Constants.NOTWORKING) {
			return getred();
		}
		// Any status not listed falls back to the car icon.
		return R.drawable.red_car;
	}
}
