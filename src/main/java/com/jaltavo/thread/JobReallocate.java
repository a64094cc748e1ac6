/*
 * Checks one job against its SOPHEAD row on a background thread. If the server's PDA_IMEI or
 * VEHICLE differs (ignoring case) from the local job, it deletes the local copy and sets
 * helperText. It then always sends message 7. HandlerRequest's code 7 branch shows a non-empty
 * helper text as a toast, or opens the job screen when it is empty.
 */
package com.jaltavo.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.tables.HiretrakJobsTable;
import com.jaltavo.utils.InitLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class JobReallocate extends Thread {
  private Handler handler;
  private HiretrakJobsTable job;
  private String helperText = "";

  public JobReallocate(Handler handler, HiretrakJobsTable job){
    this.handler = handler;
    this.job = job;
  }
  public void run() {
    // Obtained before the query, so the message is sent even after an exception.
    Message msg = handler.obtainMessage(7);
    try {
      Document doc = InitLayout.getDb().query("SELECT PDA_IMEI, VEHICLE FROM SOPHEAD WHERE ORDER_NUM = '" +  job.getOrder_num().replace("'", "''") + "'");
      if(doc!=null){
        ArrayList<HashMap<String, String>> list = InitLayout.getDb().getList(doc);
        if(list.size()>0){
          // Set outside the row loop, so once a row mismatches, later rows also delete the job
          // again.
          boolean needRemove = false;
          for (HashMap<String, String> o : list) {
            String rawJobImei = o.get("PDA_IMEI");
            String rawJobdriver = o.get("VEHICLE");
            if(!rawJobImei.equalsIgnoreCase(job.getPda_imei())){
              needRemove = true;
            }
            if(!rawJobdriver.equalsIgnoreCase(job.getVehicle())){
              needRemove = true;
            }
            if(needRemove){
              helperText = job.getOrder_num() + " has been reallocated.";
              InitLayout.getDb().sqlite().hiretrakDeleteJob(job);
            }
          }
        }else{
          System.out.println("Job not found");
        }
      }else{
        System.out.println("Query error");
      }
    }catch(Exception error){
      error.printStackTrace();
    }
    handler.sendMessage(msg);
  }

  public String getHelper(){
    return helperText;
  }
}
