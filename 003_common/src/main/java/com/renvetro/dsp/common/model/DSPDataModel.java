package com.renvetro.dsp.common.model;

/**
 * The Interface DSPDataModel.
 */
public interface DSPDataModel extends DSPModel {
	
	/**
	 * Gets the as of d.
	 * 
	 * @return the as of d
	 */
	public long getAsOfD();

	/**
	 * Gets the pub user id.
	 * 
	 * @return the pub user id
	 */
	public String getPubUserID();

	/**
	 * Gets the pub ip address.
	 * 
	 * @return the pub ip address
	 */
	public String getPubIPAddress();
	
	/**
	 * Gets the urn.
	 * 
	 * @return the urn
	 */
	public String getURN();
	
	/**
	 * Gets the dspi.
	 * 
	 * @return the dspi
	 */
	public long getDSPI();
	
}
