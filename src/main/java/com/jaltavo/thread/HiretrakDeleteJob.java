/*
 * Asks the user whether to remove a downloaded job and deletes it from the local SQLite store if
 * they agree. It first queries ADMINPASS from the remote SETUP table, then always ends by sending
 * what 5 to the handler.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.handlers.WaitingDialog;
import com.jaltavo.tables.HiretrakJobsTable;
import com.jaltavo.utils.InitLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class HiretrakDeleteJob extends Thread{

	private Handler handler;
	private Context context;
	private HiretrakJobsTable job;
	
	public HiretrakDeleteJob(Context context, Handler handler, HiretrakJobsTable job){
		
		this.context = context;
		this.handler = handler;
		this.job = job;
		
	}
	
	public void run(){
		
		Message callback = handler.obtainMessage(5);
		String password = "";
		Document doc = InitLayout.getDb().query("SELECT ADMINPASS FROM SETUP");
		if(doc != null){
			ArrayList<HashMap<String, String>> queryList = InitLayout.getDb().getList(doc);
			if(queryList.size() > 0){
				for(HashMap<String, String> o: queryList){
					if(o.get("ADMINPASS").equals("")) 
						password = o.get("ADMINPASS");
				}
			}
		}
		
		WaitingDialog dialog = new WaitingDialog("Remove job?", "Yes", "No", context);
		// The dialog is posted to the handler's thread while this worker spins on isFinished, so
		// run must not execute on that thread itself.
		handler.post(dialog);
		// Busy-wait until the user answers the dialog
		while(!dialog.isFinished()){
			
		}
		
		// Deletes only when getDialog returns true; the callback below is sent either way.
		if(dialog.getDialog()) InitLayout.getDb().sqlite().hiretrakDeleteJob(job);
		
		handler.sendMessage(callback);
		
	}
}
