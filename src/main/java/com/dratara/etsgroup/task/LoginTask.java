package com.dratara.etsgroup.task;

import com.dratara.etsgroup.MainActivity;
import com.dratara.etsgroup.model.ServiceResponse;
import com.dratara.etsgroup.utills.Constants;

import org.ksoap2.serialization.SoapObject;

/** Logs in; the answer is the whole body, which MainActivity strips down to its JSON. */
public class LoginTask extends ServiceTask {

	/**
	 * The activity is both the context and the listener for the result.
	 */
	public LoginTask(MainActivity activity) {
		super(activity, activity, Constants.LOGIN_METHOD, Constants.LOGIN_ACTION);
	}

	@Override
	protected String answer(SoapObject body) {
		// Returns the whole body text, not just its first property, so MainActivity gets
		// everything.
		return body.toString();
	}

	@Override
	protected void onPostExecute(ServiceResponse serviceResponse) {
		// The dialog is dismissed before the listener runs, so the listener can show its own UI.
		if (MainActivity.progressDialog != null) {
			MainActivity.progressDialog.dismiss();
		}
		super.onPostExecute(serviceResponse);
	}
}
