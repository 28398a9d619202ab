/*
 * Extends the data model with GemFire serialization and getters for job id, model id and
 * LocalAsOfD.
 */
package com.renvetro.dsp.common.model.internal;

import com.renvetro.dsp.common.model.DSPDataModel;
import com.gemstone.gemfire.DataSerializable;

public interface DSPInternalDataModel extends DSPDataModel, DataSerializable {

	long getJobID();

	short getModelID();

	long getLocalAsOfD();
}
