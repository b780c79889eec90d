package com.dorvaza.mysio.pojo.tumblr;

import java.util.ArrayList;

/**
 * One page of the dashboard: error ("noerror"/"error"), the number of posts and the posts. The list
 * starts empty, so a new object can be asked for its size.
 */
public class POJO_Tumblr_Dashboard {

	private String error;
	private int count;
	private ArrayList<POJO_Tumblr_Dashboard_Data> arr_dashboard_data = new ArrayList<POJO_Tumblr_Dashboard_Data>();

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<POJO_Tumblr_Dashboard_Data> getArr_dashboard_data() {
		return arr_dashboard_data;
	}

	public void setArr_dashboard_data(ArrayList<POJO_Tumblr_Dashboard_Data> arr_dashboard_data) {
		this.arr_dashboard_data = arr_dashboard_data;
	}
}
