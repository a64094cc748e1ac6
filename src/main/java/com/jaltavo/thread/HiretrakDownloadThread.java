/*
 * Syncs hire jobs between the remote order tables and the local SQLite store on a worker thread.
 * It first drops local jobs whose remote SOPHEAD row now names a different PDA_IMEI or vehicle,
 * noting each order in helperText. Then it pulls every SOPHEAD row for this device at PDA_STATUS
 * R, marks it P remotely, upserts the job and its SOPITEMS lines locally, and reports problems
 * through the UI handler. Every path ends by sending one what 6 message; getHelper exposes the
 * reallocation notes.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.tables.HiretrakHireItemsTable;
import com.jaltavo.tables.HiretrakJobsTable;
import com.jaltavo.utils.InitLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class HiretrakDownloadThread extends Thread{

	private Context context;
	private Handler handler;
	private List<HiretrakJobsTable> jobList;
	/**
	 * Only grows inside run, so getHelper gives the full list of reallocated orders only once run
	 * has finished.
	 */
	private String helperText = "";
	
	public HiretrakDownloadThread(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	public void run(){
		Message callback = handler.obtainMessage(6);
		
		// Failures here are swallowed: an exception stops the reallocation check but the download
		// below still runs.
		try{
			jobList = InitLayout.getDb().sqlite().hiretrakAllJobs(context);
			
			for(HiretrakJobsTable job2: jobList){
				String pda_imei = "";
				String vehicle = "";
				boolean status = false;
				Document doc2 = InitLayout.getDb().query("SELECT PDA_IMEI, VEHICLE FROM SOPHEAD WHERE ORDER_NUM = '" + escapeLiteral(job2.getOrder_num()) + "'");
				if(doc2 != null){
					ArrayList<HashMap<String, String>> queryList2 = InitLayout.getDb().getList(doc2);
					if(queryList2.size() > 0){
						// With several remote rows for one order, only the last row's values are
						// compared.
						for(HashMap<String, String> w: queryList2){
							pda_imei = w.get("PDA_IMEI");
							vehicle = w.get("VEHICLE");
						}
						// Case is ignored, and either mismatch alone marks the job; a missing
						// column gives null and throws into the catch above.
						if(!pda_imei.equalsIgnoreCase(job2.getPda_imei())){
							status = true;
						}
						if(!vehicle.equalsIgnoreCase(job2.getVehicle())){
							status = true;
						}
						
						// Removed jobs are only noted in helperText; no UI message is sent for
						// them here.
						if(status){
							helperText = helperText + " " + job2.getOrder_num() + " has been reallocated. \n";
							InitLayout.getDb().sqlite().hiretrakDeleteJob(job2);
							System.out.println("Job no longer allocated needs removing");
						}
					}else{
						System.out.println("Job Not found");
					}
				}else{
					System.out.println("query error");
				}
			}
		}catch(Exception ex){ex.printStackTrace();}
		
		
		boolean hasError = false;
		// LOWER is applied to the column only, so rows match only when getIMEI returns lowercase
		// text.
		Document doc = InitLayout.getDb().query("SELECT ORDER_NUM, ORD_DATE, SALES_ACC," +
			"SALES_NAME, ADDRESS1, ADDRESS2, ADDRESS3, ADDRESS4, ADDRESS5," +
			"POSTCODE, TELEPHONE, DEL_NAME, DEL_ADD1, DEL_ADD2, DEL_ADD3," +
			"DEL_ADD4, DEL_PCODE, CUST_ORDER, NO_ITEMS, TOT_NETT, TOT_VAT," +
			"TOT_GROSS, NOTES_1, EMAIL, CONTACT, VEHICLE, MOBILE_NO," +
			"DEL_DATE, DELEMAIL, PDA_STATUS, PDA_IMEI, DELCOMP, COLCOMP" +
			" FROM SOPHEAD WHERE LOWER(PDA_IMEI)='" + escapeLiteral(InitLayout.getIMEI()) + "' and PDA_STATUS='R'");
		if(doc != null){
			ArrayList<HashMap<String, String>> queryList = InitLayout.getDb().getList(doc);
			if(queryList.size() > 0){
				for(HashMap<String, String> o: queryList){
					// A row carrying response Connection Timeout aborts the whole download: the
					// user is told, the callback is sent and run returns, keeping jobs already
					// stored.
					if( o.get("response") != null && o.get("response").equals("Connection Timeout")){
						Message message = InitLayout.getUiHandler().obtainMessage(0);
						message.obj = "Connection Error, Please check settings or try again.";
						InitLayout.getUiHandler().sendMessage(message);
						handler.sendMessage(callback);
						return;
					}
					
					// DELCOMP and COLCOMP are parsed to ints and then to booleans; the four nulls
					// and trailing empty string fill fields not read from SOPHEAD.
					HiretrakJobsTable job = new HiretrakJobsTable(o.get("ORDER_NUM"), o.get("ORD_DATE"), o.get("SALES_ACC"),
							o.get("SALES_NAME"), o.get("ADDRESS1"), o.get("ADDRESS2"), o.get("ADDRESS3"), o.get("ADDRESS4"),
							o.get("ADDRESS5"), o.get("POSTCODE"), o.get("TELEPHONE"),o.get("DEL_NAME"), o.get("DEL_ADD1"),
							o.get("DEL_ADD2"), o.get("DEL_ADD3"), o.get("DEL_ADD4"), o.get("DEL_PCODE"),o.get("CUST_ORDER"),
							InitLayout.getDb().parseInt(o.get("NO_ITEMS")), InitLayout.getDb().parseDouble(o.get("TOT_NETT")),
							InitLayout.getDb().parseDouble(o.get("TOT_VAT")), InitLayout.getDb().parseDouble(o.get("TOT_GROSS")),
							o.get("NOTES_1"), o.get("EMAIL"), o.get("CONTACT"), o.get("VEHICLE"), o.get("MOBILE_NO"), o.get("DEL_DATE"),
							o.get("DELEMAIL"), o.get("PDA_STATUS"), o.get("PDA_IMEI"), null, null, null,null,
							InitLayout.getDb().sqlite().intToBool(InitLayout.getDb().parseInt(o.get("DELCOMP"))),
							InitLayout.getDb().sqlite().intToBool(InitLayout.getDb().parseInt(o.get("COLCOMP"))), "");
					// The remote row is marked P before anything is stored locally, and only a
					// successful update lets the job be saved, so the next download, which selects
					// status R only, skips it; a failed update sets hasError.
					String setPStatus = "UPDATE SOPHEAD SET PDA_STATUS = 'P' WHERE ORDER_NUM='" + escapeLiteral(o.get("ORDER_NUM")) + "' AND LOWER(PDA_IMEI)= '" + escapeLiteral(InitLayout.getIMEI()) + "'";
					if(InitLayout.getDb().queryStatus(InitLayout.getDb().query(setPStatus))){
						// Upsert keyed on ORDER_NUM: an existing local job is updated, otherwise
						// added.
						if(InitLayout.getDb().sqlite().getJob(o.get("ORDER_NUM")) != null){
							InitLayout.getDb().sqlite().hiretrakUpdateJob(job);
						}else{
							InitLayout.getDb().sqlite().hiretrakAddJob(job);
						}
						
						// dell_coll is set after the job is stored, so the second update writes
						// it; DELCOMP true gives COLLECT, false gives DELIVER.
						if(job.isDelcomp()){
							job.setDell_coll("COLLECT");
						}else{
							job.setDell_coll("DELIVER");
						}
						InitLayout.getDb().sqlite().hiretrakUpdateJob(job);
						
						
						// UNIQUE is double-quoted because it is an SQL keyword used here as a
						// column name.
						Document doc3 = InitLayout.getDb().query("SELECT ORDER_NUM, ITEM_NO, \"UNIQUE\", S_CODE," +
								"S_DESC, COMMENT1, COMMENT2, STK_TYPE, QUANTITY, UNIT_SALE," +
								"UNIT_PRICE, TAX_VALUE, WEIGHT, STARTDATE, ENDDATE," +
								"STATUS, DURATION, DELIVERTIME, COLLECTTIME, VEHICLE, STARTTIME, MAKE, SERIALNO" +
								" FROM SOPITEMS WHERE ORDER_NUM = '" + escapeLiteral(job.getOrder_num()) + "'");
						if(doc3 != null){
							ArrayList<HashMap<String, String>> queryList2 = InitLayout.getDb().getList(doc3);
							if(queryList2.size() > 0){
								for(HashMap<String, String> i: queryList2){
									
									if( i.get("response") != null && i.get("response").equals("Connection Timeout")){
										Message message = InitLayout.getUiHandler().obtainMessage(0);
										message.obj = "Connection Error, Please check settings or try again.";
										InitLayout.getUiHandler().sendMessage(message);
										handler.sendMessage(callback);
										return;
									}
									HiretrakHireItemsTable item = new HiretrakHireItemsTable(i.get("ORDER_NUM"), InitLayout.getDb().parseInt(i.get("ITEM_NO")), i.get("UNIQUE"),
											i.get("S_CODE"), i.get("S_DESC"), i.get("COMMENT1"), i.get("COMMENT2"), i.get("STK_TYPE"), InitLayout.getDb().parseDouble(i.get("QUANTITY")),
											i.get("UNIT_SALE"), InitLayout.getDb().parseDouble(i.get("UNIT_PRICE")), InitLayout.getDb().parseDouble(i.get("TAX_VALUE")),
											InitLayout.getDb().parseDouble(i.get("WEIGHT")), i.get("STARTDATE"), i.get("ENDDATE"), i.get("STATUS"), i.get("DURATION"),
											i.get("DELIVERTIME"), i.get("COLLECTTIME"), i.get("VEHICLE"), i.get("STARTTIME"), i.get("MAKE"), i.get("SERIALNO"));

									// Items are upserted by their UNIQUE value, so re-downloading
									// an order updates existing lines instead of duplicating them.
									if(InitLayout.getDb().sqlite().getHireItem(i.get("UNIQUE")) != null){
										InitLayout.getDb().sqlite().hiretrakUpdateHireItem(item);
									}else{
										InitLayout.getDb().sqlite().hiretrakAddHireItem(item);
									}							
								}
							}
						}
													
					}else{
						// Remaining rows are still processed; the error is reported once after the
						// loop.
						hasError = true;
					}
				}
			}else{
				Message message = InitLayout.getUiHandler().obtainMessage(0);
				message.obj = "No new jobs.";
				InitLayout.getUiHandler().sendMessage(message);
			}

			// Put a message up to tell a job has errored
			if(hasError){
				Message message = InitLayout.getUiHandler().obtainMessage(0);
				message.obj = "There was an error obtaining some jobs. Please try again.";
				InitLayout.getUiHandler().sendMessage(message);
			}
			
			handler.sendMessage(callback);
			
		}else{
			// Reached when the job query returns null; the callback is still sent.
			Message message = InitLayout.getUiHandler().obtainMessage(0);
			message.obj = "Error fetching jobs.";
			InitLayout.getUiHandler().sendMessage(message);
			handler.sendMessage(callback);
		}		
	}
	
	public String getHelper(){
		return helperText;
	}
	
	/**
	 * Doubles single quotes so a value stays inside its SQL literal; null comes back as null,
	 * which concatenation writes as the text null.
	 */
	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
