/*
 * Checked exception for EMS initialization errors, with an optional message and cause.
 */
package com.renvetro.dsp.client.ems;

public class EMSInitializeException extends Exception {
	public EMSInitializeException(){
		super();
	}
	public EMSInitializeException(String clause){
		super(clause);
	}
	public EMSInitializeException(String clause,Throwable ex){
		super(clause,ex);
	}

}
