/*
 * Background worker that refreshes local reference data. It loads the terms into the shared
 * settings object, then fetches every VEHICLE row and rebuilds the local vehicle list from each
 * row's RESOURCE_NAME and PDA_IMEI values. When it finishes it sends the handler a message whose
 * what is 2 and whose obj is a Boolean, false when the vehicle query fails or throws.
 */
package com.jaltavo.hiretrak.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.tables.ParamsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehiclesTable;
import com.jaltavo.utils.InitLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class BtnGetSupp extends Thread {
	
	private Context context;
	private Handler handler;
	private ParamsTable config;
	private SettingsTable settings;
	private int message;
	
	public BtnGetSupp(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.config = InitLayout.getConfig();
		this.settings = InitLayout.getSettings();
	}

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		message = 2;
		boolean result = true;
		
		// A failure while loading the terms is only printed and does not change result, so the
		// vehicles are still fetched.
		try {
			settings.setTerms(InitLayout.getDb().getTerms());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
		Document doc = InitLayout.getDb().query(
					"SELECT * FROM VEHICLE");
			// The stored vehicles are replaced only by a good answer; otherwise they stay and
			// the result is false.
			if (InitLayout.getDb().queryStatus(doc)) {
				// The old rows are deleted before the answer is parsed, so an exception in getList
				// or addVehicle can leave the table empty or partly filled while result becomes
				// false.
				InitLayout.getDb().sqlite().deleteAllVehicles();
				ArrayList<HashMap<String, String>> list = InitLayout.getDb().getList(
						doc);

				if (list.size() > 0) {
					for (HashMap<String, String> item : list) {

						VehiclesTable vol = new VehiclesTable(item
								.get("RESOURCE_NAME"), item
								.get("PDA_IMEI"));
						InitLayout.getDb().sqlite().addVehicle(vol);
					}
				}

			} else {
				result = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		// The message is sent on success and on failure alike, so the receiver must read obj to
		// tell the two apart.
		Message msg = handler.obtainMessage(message);
		msg.obj = result;
		handler.sendMessage(msg);
	}

}
