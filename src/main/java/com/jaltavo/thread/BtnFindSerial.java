/*
 * Looks up an entered serial on the registration server on a worker thread and turns the PDAURL it
 * finds into saved server, port and engine settings. Failures go as text to uiHandler with what 0.
 * The caller's handler always gets one what 1 message at the end, whose obj is set only when the
 * URL cannot be parsed.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.configuration.Parameters;
import com.jaltavo.handlers.UIHandler;
import com.jaltavo.utils.InitLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class BtnFindSerial extends Thread{

	private Handler  handler;
	private UIHandler uiHandler;
	private String serial;
	private Context context;
	
	public BtnFindSerial(Context context, Handler handler, UIHandler uiHandler, String serial){
		this.handler = handler;
		this.uiHandler = uiHandler;
		// Uppercased once so the query and the saved serial match; a null serial throws here.
		this.serial = serial.toUpperCase();
		this.context = context;
	}
	
	@Override
	public void run(){
		
		Message callback = handler.obtainMessage(1);
		// Single quotes are doubled so the serial stays inside the SQL string literal.
		Document doc = InitLayout.getDb().getSerialNo("SELECT PDAURL FROM SERIALNUM WHERE SERIALNUM = '" + serial.replace("'", "''") + "'", Parameters.getJaltavoRegistration());
		if(doc != null){
			ArrayList<HashMap<String, String>> queryList = InitLayout.getDb().getList(doc);
			if(queryList.size() > 0){
				// Each row with a path overwrites and saves the same config, so with several rows
				// the last one wins.
				for(HashMap<String, String> o: queryList){
					String path = o.get("PDAURL");
					if(path!= null && !path.equals("")){
						try{
							// For p:h:88/x/q.php?query= this gives server p:h, port 88 from the
							// text before the first slash, and engine x/q.php from the text before
							// the ?; fewer than two colons or a non-numeric port throws into the
							// catch.
							String[] temp = path.split(":");
							String[] temp2 = temp[2].split("/", 2);
							String[] temp3 = temp2[temp2.length - 1].split("\\?");					
							InitLayout.getConfig().setSerial(serial);
							InitLayout.getConfig().setServer(temp[0] + ":" + temp[1]);
							InitLayout.getConfig().setPort(Integer.parseInt(temp2[0]));
							InitLayout.getConfig().setEngine(temp3[0]);
							InitLayout.getConfig().setPath(path);
							System.out.println(temp[0] + " - " + temp[1] + " - " + temp2[0] + " - " + temp2[1]);
							Parameters.saveConfig(context, InitLayout.getConfig());
							Parameters.loadConfig(context);
						}catch(Exception ex){
							ex.printStackTrace();
							callback.obj = "Details not set please contact Examplesoft to establish this.";
						}
					}else{
						Message message = uiHandler.obtainMessage(0);
						message.obj = "Details not set please contact Examplesoft to establish this.";
						uiHandler.sendMessage(message);
					}
				}
			}else{
				Message message = uiHandler.obtainMessage(0);
				message.obj = "Serial Not found.";
				uiHandler.sendMessage(message);
			}
		}else{
			Message message = uiHandler.obtainMessage(0);
			message.obj = "Error connecting to registration server.";
			uiHandler.sendMessage(message);
		}
		
		handler.sendMessage(callback);
		
	}
}
