/*
 * Collects a name, mobile and email and sends them as one JSON argument through ServiceTask while
 * a progress dialog shows. When the call returns, an alert shows either the server's "Result" text
 * or the call's error message. Back goes to MainActivity.
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dratara.etsgroup.model.ServiceResponse;
import com.dratara.etsgroup.task.ServiceTask;
import com.dratara.etsgroup.utills.Constants;
import com.dratara.etsgroup.utills.OnTaskFinishListener;
import com.dratara.etsgroup.utills.VTSUtills;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends a new customer's name, mobile and email to the server and shows its answer. */
public class RegisterMe extends Activity implements View.OnClickListener, OnTaskFinishListener {
	private EditText name, mobile, email;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerme);
		name = (EditText) findViewById(R.id.reg_name);
		mobile = (EditText) findViewById(R.id.reg_mobile);
		email = (EditText) findViewById(R.id.reg_email);
		findViewById(R.id.reg_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String n = name.getText().toString().trim();
		String m = mobile.getText().toString().trim();
		String e = email.getText().toString().trim();
		// All three trimmed fields are required; if one is blank, a toast shows here and no
		// request is sent.
		if (n.isEmpty() || m.isEmpty() || e.isEmpty()) {
			Toast.makeText(this, "Please fill in your name, mobile and email", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The payload has the form {"name":…,"mobile":…,"email":…}; it is built before the
			// dialog, so a JSON error never shows a dialog.
			String payload = new JSONObject().put("name", n).put("mobile", m).put("email", e).toString();
			progressDialog = ProgressDialog.show(this, "Loading", "Please Wait...");
			new ServiceTask(this, this, Constants.REGISTER_METHOD, Constants.REGISTER_ACTION).execute(payload);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		// onClick shows the dialog before it starts the task, so the dialog is set when this runs.
		progressDialog.dismiss();
		String message = serviceResponse.getResponseMessage();
		if (!serviceResponse.isHavingException()) {
			try {
				// If the answer is not a JSON object with a "Result" key, the raw answer text is
				// shown instead.
				message = new JSONObject(message).getString("Result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		VTSUtills.openAlert(this, message);
	}

	@Override
	public void onBackPressed() {
		// Finishing removes this screen, so back always opens a fresh MainActivity.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
