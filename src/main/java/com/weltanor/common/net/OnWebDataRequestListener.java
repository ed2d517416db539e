package com.weltanor.common.net;

/**
 * The Interface OnWebDataRequestListener.
 * Used by web data gathering tasks
 */
public interface OnWebDataRequestListener
{
	
	/**
	 * On cancelled.
	 * Transfer was cancelled.
	 * 
	 * @param message the message describing the cancel reason
	 */
	void OnWebDataRequestCancelled(String message);
	
	/**
	 * On data transfer completed.
	 * Data received successfully.
	 *  
	 * @param parameters the data received
	 */
	void OnWebDataReceivedSuccessfull(String parameters);
	

}
