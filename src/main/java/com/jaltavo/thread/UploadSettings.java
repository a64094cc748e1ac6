/*
 * Writes the config values as text to a file named after the ANDROID_ID under HiretrakMobile. It
 * then uploads the given path and that file through uploadSettings under the company. It always
 * sends message 4 afterwards, even after an exception. HandlerRequest answers code 4 by closing
 * the progress dialog and switching to the next activity.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.jaltavo.tables.ParamsTable;
import com.jaltavo.utils.InitLayout;

import java.io.File;
import java.io.FileWriter;

public class UploadSettings extends Thread {
	private Context context;
	private Handler handler;
	private String IMEI;
	private String company;
	private ParamsTable config;
	private String path;
	
	public UploadSettings(String path, String company, Context context, ParamsTable config, Handler handler) {
		this.path = path;
		this.company = company;
		this.config = config;
		this.handler = handler;
		this.context = context;
		this.IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void run() {
		try {
			File dir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/HiretrakMobile/");

			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			String fileName = dir + "/" + IMEI + ".txt";
			// FileWriter without append overwrites any earlier file for this device.
			FileWriter file = new FileWriter(fileName);

			file.append(config.getValues().toString());
			file.flush();
			file.close();

			InitLayout.getDb().uploadSettings(path, company);
			InitLayout.getDb().uploadSettings(fileName, company);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Message message = handler.obtainMessage(4);
        handler.sendMessage(message);
	}
}
