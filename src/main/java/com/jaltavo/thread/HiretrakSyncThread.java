/*
 * Runs one sync pass for local jobs against the server's SOPHEAD table on a background thread. It
 * first deletes local jobs whose server PDA_IMEI or VEHICLE no longer matches, noting each in
 * helperText. It then pushes every job with local status "C": it updates the server row, sends
 * signatures and the JOBIMAGE record, and uploads files named after the order. A job ends up "T"
 * locally only if every step worked. Last, it asks the user, through a dialog posted to the
 * handler, whether to delete "T" jobs, then sends message 5.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.jaltavo.handlers.WaitingDialog;
import com.jaltavo.tables.HiretrakJobsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.utils.InitLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

public class HiretrakSyncThread extends Thread {
    private Context context;
    private Handler handler;
    /**
     * Holds Settings.Secure.ANDROID_ID, not a telephony IMEI.
     */
    private String IMEI;
    private List<HiretrakJobsTable> jobList;
    private SettingsTable settings;
    /**
     * Shared scratch list that ListDir refills for each job in the upload loop.
     */
    private List<String> fileList = new ArrayList<String>();
    /**
     * Collects one line per reallocated order during run, so getHelper is only complete once
     * message 5 has been sent.
     */
    private String helperText = "";

    public HiretrakSyncThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Replaces fileList with the names of f's direct entries; when f is missing or not a
     * directory, listFiles returns null and the list stays empty.
     */
    private void ListDir(File f) {
        File[] files = f.listFiles();

        fileList.clear();

        if(files != null && files.length > 0){
            for(File file : files){
                fileList.add(file.getName());
            }
        }
    }


    public void run() {
        try {
            jobList = InitLayout.getDb().sqlite().hiretrakAllJobs(this.context);
            // Declared outside the loop, but overwritten whenever rows come back; with several
            // matching rows only the last row's values are compared.
            String rawJobImei = "";
            String rawJobdriver = "";
            // Remove local jobs that have been allocated to another device or vehicle
            for (HiretrakJobsTable job : jobList) {
               // Doubling single quotes keeps an order number containing a quote inside the SQL
               // string literal.
               Document doc = InitLayout.getDb().query("SELECT PDA_IMEI, VEHICLE FROM SOPHEAD WHERE ORDER_NUM = '" +  job.getOrder_num().replace("'", "''") + "'");
                if(doc!=null){
                    ArrayList<HashMap<String, String>> list = InitLayout.getDb().getList(doc);
                    if(list.size()>0){
                        boolean needRemove = false;
                        for (HashMap<String, String> o : list) {
                            rawJobImei = o.get("PDA_IMEI");
                            rawJobdriver = o.get("VEHICLE");
                        }
                        // An exception here, or anywhere in either pass outside the per-job try,
                        // lands in the outer catch, which skips all remaining jobs and goes
                        // straight to the dialog.
                        if(!rawJobImei.equalsIgnoreCase(job.getPda_imei())){
                            needRemove = true;
                        }
                        if(!rawJobdriver.equalsIgnoreCase(job.getVehicle())){
                            needRemove = true;
                        }
                        if(needRemove){
                            helperText += " " + job.getOrder_num() + " has been reallocated \n";
                            InitLayout.getDb().sqlite().hiretrakDeleteJob(job);
                            System.out.println("Job no longer allocated needs removing");
                        }
                    }else{
                        System.out.println("Job Not Found");
                    }
                }else{
                    System.out.println("Query error");
                }

            }

            // Shadows the field and is read after the deletes above, so reallocated jobs are no
            // longer in it.
            List<HiretrakJobsTable> jobList = InitLayout.getDb().sqlite().hiretrakJobsByPDAStatus("C");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String sql;
            for (HiretrakJobsTable j : jobList) {
                // Stays true unless a server step fails, so only a failed step keeps the job at
                // "C" for the next sync.
                boolean jobUploaded = true;
                try {
                    sql = "SELECT * FROM SOPHEAD WHERE ORDER_NUM='" + j.getOrder_num().replace("'", "''") + "'";
                    // Jobs missing on the server are marked as transferred without uploading
                    if (InitLayout.getDb().numResults(InitLayout.getDb().query(sql)) > 0) {
                        sql = "UPDATE SOPHEAD SET PDA_STATUS = 'T'"
                                + ", NOTES_1 = '" + j.getNotes().replace("'", "") + "'";
                        // Any value other than exactly "DELIVER" is written as a collection.
                        if (j.getDell_coll().equals("DELIVER")) {
                            sql += ",DEL_DATE = '" + df.format(new Date()) + "'";
                            sql += ",DELIVERTIME = '" + dt.format(new Date()) + "'";
                            sql += ",DELCOMP = True";
                        } else {
                            sql += ",COLL_DATE = '" + df.format(new Date()) + "'";
                            sql += ",COLLECTTIME = '" + dt.format(new Date()) + "'";
                            sql += ",COLCOMP = True";
                        }
                        sql += " WHERE ORDER_NUM = '" + j.getOrder_num().replace("'", "''") + "'";
                        // When the server update fails, the whole upload block is skipped and the
                        // local row stays "C".
                        jobUploaded = InitLayout.getDb().queryStatus(InitLayout.getDb().query(sql));
                        if (jobUploaded) {

                            //Upload CSIG, DSIG
                            try {
                                // A failure here or in the JOBIMAGE update clears jobUploaded, but
                                // the files below are still uploaded.
                                InitLayout.getDb().sendCsigDsig(j.getOrder_num(), j.getCsig(), j.getDsig());
                                //UPDATE 'JOBIMAGE' TABLE
                                if (j.getSign_time() != null) {
                                    sql = "UPDATE JOBIMAGE SET SIGPRINT='" + String.valueOf(j.getPrint_name()).replace("'", "") + "', SIGNDATETIME='" + j.getSign_time() + "' WHERE ID='" + j.getOrder_num().replace("'", "''") + "'";
                                    // A failed JOBIMAGE update is only logged and does not clear
                                    // jobUploaded.
                                    if (!InitLayout.getDb().queryStatus(InitLayout.getDb().query(sql, IMEI))) {
                                        System.out.println("error updating tip job");
                                    }
                                }
                            } catch (Exception ex) {
                                jobUploaded = false;
                                ex.printStackTrace();
                            }
                            // Saves "C" first, so a later failure leaves the job queued for retry
                            // rather than marked done.
                            j.setPda_status("C");
                            InitLayout.getDb().sqlite().hiretrakUpdateJob(j);

                            try{
                                // The folder is listed afresh for each job.
                                File folder = new File(context.getExternalFilesDir(null).getAbsolutePath()+"/HiretrakMobile");
                                ListDir(folder);
                                for(String file : fileList){
                                    // The trailing underscore stops order "12" from picking up
                                    // "123_a.jpg" while still matching "12_a.jpg".
                                    String Search = j.getOrder_num()+"_";
                                    if(file.startsWith(Search)){
                                        InitLayout.getDb().uploadFile(context.getExternalFilesDir(null).getAbsolutePath()+"/HiretrakMobile/"+file, file);
                                    }
                                }
                            }catch(Exception n){
                                jobUploaded = false;
                                n.printStackTrace();
                                Log.e("Upload", "Exceptio-n : " + n.getMessage(), n);
                            }


                        }
                    }
                    if (jobUploaded) {
                        j.setPda_status("T");
                        InitLayout.getDb().sqlite().hiretrakUpdateJob(j);
                    }
                } catch (Exception rt) {
                    rt.printStackTrace();
                }

            }

        } catch (Exception rt) {
            rt.printStackTrace();
        }

        // The dialog runs on the handler's thread; this loop spins without sleeping until the user
        // answers, blocking run.
        WaitingDialog dialog = new WaitingDialog("Remove synchronised jobs?", "Yes", "No", context);
        handler.post(dialog);
        while (!dialog.isFinished()) {
        }
        if (dialog.getDialog()) {
            // Removes every "T" job, including any left from earlier syncs, together with its
            // items.
            for(HiretrakJobsTable job : InitLayout.getDb().sqlite().hiretrakJobsByPDAStatus("T")){
                InitLayout.getDb().sqlite().hiretrakDeleteJob(job);
                InitLayout.getDb().sqlite().hiretrakDeleteJobItems(job);
            }
        }

        // Code 5 makes HandlerRequest close the progress dialog and reload the job list.
        Message msg = handler.obtainMessage(5);
        handler.sendMessage(msg);
    }

    public String getHelper() {
        return helperText;
    }
}
