/*
 * Turns a list of job records into rows for an Android list view, inflating the hiretrak_job_list
 * layout once per row and caching its child views in a ViewHolder kept as the row's tag. getView
 * builds each row from one record: an order number with a deliver or collect suffix, a status
 * phrase mapped from a one-letter code, a comma-joined delivery address, the contact and the item
 * count. It also tints the row by completion state and job direction.
 */
package com.jaltavo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavo.base.R;
import com.jaltavo.tables.HiretrakJobsTable;

import java.util.List;

public class HiretrakJobListAdapter extends BaseAdapter {

	/**
	 * Kept so getView can resolve colour resources; the constructor also uses it to obtain the
	 * inflater.
	 */
	private Activity activity;
	private LayoutInflater inflater;
	private List<HiretrakJobsTable> jobsList;

 
	public HiretrakJobListAdapter(Activity activity,
			List<HiretrakJobsTable> jobsList) {
		this.activity = activity;
		this.jobsList = jobsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		try{
			// If jobsList is null, size() throws, and the catch reports -1 in place of a count.
			return jobsList.size();
		}
		catch (Exception ex){
			return -1;
		}
		
	}

	@Override
	public Object getItem(int location) {
		return jobsList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so an id follows the index rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		ViewHolder holder;
		// Only a fresh row inflates and looks up its views; a recycled convertView reuses the
		// holder that this branch stored in its tag.
		if (convertView == null) {

			// Passing the parent with false applies the parent's layout params without attaching
			// the row, leaving attachment to the list.
			vi = inflater.inflate(R.layout.hiretrak_job_list, parent, false);

			holder = new ViewHolder();

			holder.item_line1 = vi.findViewById(R.id.item_line1);
			holder.item_line2 = vi.findViewById(R.id.item_line2);
			holder.item_line3 = vi.findViewById(R.id.item_line3);
			holder.item_line4 = vi.findViewById(R.id.item_line4);
			
			holder.item_status = vi.findViewById(R.id.item_status);
			holder.item_qty = vi.findViewById(R.id.item_qty);
			
			holder.item_label1 = vi.findViewById(R.id.lblCustomer);
			holder.item_label2 = vi.findViewById(R.id.lblSite);
			holder.item_label3 = vi.findViewById(R.id.lblSize);
			holder.item_label4 = vi.findViewById(R.id.lblStatus);
			holder.container = vi.findViewById(R.id.rlBackground);
			
			holder.lblDeliverTo = vi.findViewById(R.id.lblDeliverTo);
			holder.lblTippingAdd = vi.findViewById(R.id.lblTippingAdd);
			holder.lblTippingAdd1 = vi.findViewById(R.id.lblTippingAdd1);
			holder.lblTippingPCode = vi.findViewById(R.id.lblTippingPCode);
			holder.lblTippingProd = vi.findViewById(R.id.lblTippingProd);
	
			holder.item_line7 = vi.findViewById(R.id.item_line7);
			holder.item_line8 = vi.findViewById(R.id.item_line8);
			holder.item_line9 = vi.findViewById(R.id.item_line9);
			holder.item_line10 = vi.findViewById(R.id.item_line10);
	
			holder.view01 = vi.findViewById(R.id.View01);
			holder.view02 = vi.findViewById(R.id.View02);

			holder.image_notes = vi.findViewById(R.id.image_notes);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		HiretrakJobsTable jb = jobsList.get(position);
		
		String line1 = "[" + jb.getOrder_num() + "]";
		// For example, order 1234 with "DELIVER" gives "[1234] Deliver"; any other value,
		// including lowercase "deliver", gives Collect.
		line1 = jb.getDell_coll().equals("DELIVER") ? line1 + " Deliver" : line1 + " Collect";
		
		// Codes are matched case-insensitively; a null or unrecognised code leaves the status
		// blank.
		String status = "";
		if(jb.getPda_status() != null)
		{
			if (jb.getPda_status().equalsIgnoreCase("R"))
			{
				status ="New Job"; 
			}
			else if (jb.getPda_status().equalsIgnoreCase("M"))
			{
				status ="Modified";
			}
			else if (jb.getPda_status().equalsIgnoreCase("C"))
			{
				status ="Complete (Ready to Sync)"; 
			}
			else if (jb.getPda_status().equalsIgnoreCase("T"))
			{
				status ="Complete (Synced)"; 
			}
		}
	
		// Only uppercase C or T selects the complete colour; any other state is coloured by
		// direction.
		if (jb.getPda_status() != null && (jb.getPda_status().equals("C") || jb.getPda_status().equals("T"))){	
			holder.container.setBackgroundColor(activity.getResources().getColor(R.color.complete));
		}else{
			if (jb.getDell_coll().equals("DELIVER")){
				holder.container.setBackgroundColor(activity.getResources().getColor(R.color.delivery));
			}else{ holder.container.setBackgroundColor(activity.getResources().getColor(R.color.collection));}
		}
		
		holder.item_line1.setText(line1);
		holder.item_line2.setText(jb.getSales_name());
		String address="";
		// Each part is added only if non-empty, with ", " only after earlier text; for example "1
		// High St", "", "Leeds", "", "LS1" gives "1 High St, Leeds, LS1".
		address = jb.getDel_add1().equals("") ? address : (address.equals("") ? jb.getDel_add1() : address + ", " + jb.getDel_add1());
		address = jb.getDel_add2().equals("") ? address : (address.equals("") ? jb.getDel_add2() : address + ", " + jb.getDel_add2());
		address = jb.getDel_add3().equals("") ? address : (address.equals("") ? jb.getDel_add3() : address + ", " + jb.getDel_add3());
		address = jb.getDel_add4().equals("") ? address : (address.equals("") ? jb.getDel_add4() : address + ", " + jb.getDel_add4());
		address = jb.getDel_pcode().equals("") ? address : (address.equals("") ? jb.getDel_pcode() : address + ", " + jb.getDel_pcode());
		
		holder.item_line3.setText(address);
		holder.item_line4.setText(jb.getContact());
		
		holder.item_status.setText(status);
		
		// The count is turned into a String because setText(int) would treat the number as a
		// string resource id.
		holder.item_qty.setText(String.valueOf(jb.getNo_items()));
		
		return vi;
	}
	
	/**
	 * Holds the views found once when a row is inflated, so that rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {

		TextView item_line1;
		TextView item_line2;
		TextView item_line3;
		TextView item_line4;
		TextView item_line5;
		TextView item_line6;
		TextView item_line7;
		TextView item_line8;
		TextView item_line9;
		TextView item_line10;
		
		TextView item_status;
		TextView item_qty;
		
		TextView item_label1;
		TextView item_label2;
		TextView item_label3;
		TextView item_label4;
		
		TextView lblDeliverTo;
		TextView lblTippingAdd;
		TextView lblTippingAdd1;
		TextView lblTippingPCode;
		TextView lblTippingProd;
		
		RelativeLayout container;
		
		View view01;
		View view02;
		
		ImageView image_notes;

	}

}
