package com.dratara.etsgroup.utills;

import com.dratara.etsgroup.model.ServiceResponse;

/** Called on the main thread when a server task has its answer. */
public interface OnTaskFinishListener {
	/**
	 * When built by parseServiceResponse, the response carries both the raw JSON and the object
	 * read from it.
	 */
	void onTaskFinish(ServiceResponse serviceResponse);
}
