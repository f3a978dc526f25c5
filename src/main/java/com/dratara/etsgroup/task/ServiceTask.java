/*
 * Wraps one ksoap2 call. doInBackground sends the JSON string to Constants.URL as the single
 * "argument" property of the named method and stores the outcome in a ServiceResponse.
 * onPostExecute then hands that response to the listener on the main thread. Subclasses can
 * override answer to take a different part of the body, as LoginTask does.
 */
package com.dratara.etsgroup.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dratara.etsgroup.model.ServiceResponse;
import com.dratara.etsgroup.utills.Constants;
import com.dratara.etsgroup.utills.OnTaskFinishListener;
import com.dratara.etsgroup.utills.VTSUtills;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/** Calls one server method with a JSON argument off the main thread and hands the answer to the listener. */
public class ServiceTask extends AsyncTask<String, Void, ServiceResponse> {
	private final Context context;
	private final OnTaskFinishListener listener;
	private final String method, action;

	public ServiceTask(Context context, OnTaskFinishListener listener, String method, String action) {
		// Only the application context is kept, so the task holds no activity beyond its life; it
		// is used only for the network check.
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.method = method;
		this.action = action;
	}

	/** The answer's JSON text. */
	protected String answer(SoapObject body) {
		// Returns the method's first returned property, as a string.
		return body.getProperty(0).toString();
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		ServiceResponse serviceResponse = new ServiceResponse();
		// The response starts marked as failed, and only a SoapObject body clears the flag, so
		// every other exit reports an error message.
		serviceResponse.setHavingException(true);
		if (!VTSUtills.isNetworkAvailable(context)) {
			serviceResponse.setResponseMessage("Internet is not available. Please check you internet connection.");
			return serviceResponse;
		}
		try {
			SoapObject request = new SoapObject(Constants.NAMESPACE, method);
			request.addProperty("argument", params[0]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// dotNet makes ksoap2 encode the request in the form .NET services expect.
			envelope.dotNet = true;
			// The action is sent as the SOAPAction, with a timeout of 60000 milliseconds.
			new HttpTransportSE(Constants.URL, 60000).call(action, envelope);
			// Any body that is not a SoapObject gets the maintenance message.
			if (envelope.bodyIn instanceof SoapObject) {
				serviceResponse.setResponseMessage(answer((SoapObject) envelope.bodyIn));
				serviceResponse.setHavingException(false);
			} else {
				serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			serviceResponse.setResponseMessage("Error Found!");
		}
		return serviceResponse;
	}

	@Override
	protected void onPostExecute(ServiceResponse serviceResponse) {
		// Runs on the main thread, so listeners may update views directly.
		listener.onTaskFinish(serviceResponse);
	}
}
