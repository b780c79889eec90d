/*
 * Receives a count label such as "3" or "10+" together with a network tag from MySioHomeService's
 * tasks.
 */
package com.dorvaza.mysio.service;

public interface MySioInterface {
	public void onTaskCompleted(String number, String networkType);
}
