/*
 * Holds the shared header fields of a DSP data record: URN, DSPI, as-of time, publisher user ID
 * and IP, and job ID. Each field starts at a DSPModel null sentinel, and subclasses fill them in
 * directly because they are protected; only the URN has a public setter here. Identity depends on
 * the runtime class, DSPI and URN, and the hash is taken from the URN alone, so objects that are
 * equal always hash alike.
 */
package com.renvetro.dsp.common.model;

import com.renvetro.dsp.common.util.CommonUtilities;

/**
 * The Class AbstractDSPDataModel.
 */
public abstract class AbstractDSPDataModel implements DSPDataModel {
    private static final long serialVersionUID = 1L;
    
    //Payload internal variables
	/** The as of d. */
	protected long asOfD = DSPModel.NULL_DATE;
	protected String userID = DSPModel.NULL_STRING;
	protected String pubIP = DSPModel.NULL_STRING;
	protected String urn = DSPModel.NULL_STRING;
	protected long dspI = DSPModel.NULL_LONG;
	protected long jobID = DSPModel.NULL_LONG;

	@Override
	public long getAsOfD() {
		return asOfD;
	}

	@Override
	public String getPubUserID() {
		return userID;
	}

	@Override
	public String getPubIPAddress() {
		return pubIP;
	}

	@Override
	public String getURN() {
		return urn;
	}

	public void setURN(String key) {
		this.urn = key;
	}
	
	/* (non-Javadoc)
	 * @see com.renvetro.dsp.common.model.DSPDataModel#getDSPI()
	 */
	@Override
	public long getDSPI() {
		return dspI;
	}
	
	/* (non-Javadoc)
	 * @see com.renvetro.dsp.common.model.DSPModel#objectAsString()
	 */
	@Override
	public String objectAsString() {
	    final StringBuilder sb = new StringBuilder();
        sb.append("URN:[").append(urn).append("]\n");
        sb.append("DSPI:[").append(dspI).append("]\n");
        // Only a positive time is formatted. For example, NULL_DATE or 0 prints "null" followed by
        // the raw number in parentheses.
        sb.append("AsOfD: [").append(asOfD > 0 ? CommonUtilities.DateUtil.formatTime(asOfD) : "null").append(" (").append(asOfD).append(")]\n");
        sb.append("PubUserID:[").append(userID).append("]\n");
        sb.append("PubIPAddress:[").append(pubIP).append("]\n");
        sb.append("JobID:[").append(jobID).append("]\n");		
        return sb.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the URN alone, which stays consistent with equals because equal objects share a
		// URN. Records that differ only in DSPI still compare correctly but land in the same hash
		// bucket.
		return urn == null ? 0 : urn.hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj == null) {
            return false;
        }
        
        // Requires the exact same class, so a subclass instance never equals a parent instance,
        // even when DSPI and URN match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        AbstractDSPDataModel other = (AbstractDSPDataModel) obj;
        if (dspI != other.dspI) {
            return false;
        }
        
        // A null URN matches only another null URN.
        if (urn == null) {
            if (other.urn != null) {
                return false;
            }
        } else if (!urn.equals(other.urn)) {
            return false;
        }
        
        return true;
    }
	
}
