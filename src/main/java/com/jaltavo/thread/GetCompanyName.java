/*
 * Reads the company name from the remote SETUP table on a worker thread and sends it to the
 * handler as a what 3 message.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.utils.InitLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class GetCompanyName extends Thread{
	
	private Handler handler;
	
	public GetCompanyName(Context context, Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void run(){
		
		// An exception skips the send, so the handler then gets no message at all.
		try{
			String sql = "SELECT COMPNAME FROM SETUP";
			Message callback = handler.obtainMessage(3);
			ArrayList<HashMap<String, String>> queryList = new ArrayList<HashMap<String, String>>();
			Document doc = InitLayout.getDb().query(sql);
			if(doc != null){
				queryList = InitLayout.getDb().getList(doc);
				if(queryList.size() > 0){
					for(HashMap<String, String> o: queryList){
						// Each row overwrites obj, so the last row's COMPNAME is sent; with no
						// rows or a null document obj stays null.
						callback.obj = o.get("COMPNAME");
					}
				}
			}
			handler.sendMessage(callback);
		}catch(Exception ex){ex.printStackTrace();}
		
	}
	
	
}
