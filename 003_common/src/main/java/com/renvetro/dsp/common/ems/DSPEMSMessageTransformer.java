/*
 * Receives messages like its base class, but rewrites the decoded list: a DSPGenericPayloadImpl
 * item is wrapped in a DSPGenericDataImpl, a DSPDistributionEvent is replaced by its data, and
 * other items are kept, all in the original order. The constructor loads three model classes up
 * front and fails with IllegalStateException if any is missing. Sending is inherited unchanged.
 */
package com.renvetro.dsp.common.ems;

import com.renvetro.dsp.common.model.DSPGenericDataImpl;
import com.renvetro.dsp.common.model.def.validator.DSPModelValidateException;
import com.renvetro.dsp.common.model.internal.DSPDistributionEvent;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;

import zallarex.messaging.GFIMessengerException;

import java.util.ArrayList;
import java.util.List;

public class DSPEMSMessageTransformer extends BaseEMSMessageTransformer {

    public DSPEMSMessageTransformer(){
        super();
        try {
            // Class.forName loads and initializes each class, so their static setup has run before
            // the first message is deserialized.
            Class.forName("com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl");
            Class.forName("com.renvetro.dsp.common.batch.BatchJobRecord");
            Class.forName("com.renvetro.dsp.common.model.internal.DSPDistributionEvent");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unable fo find class [com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl]", e);
        }
    }

    public Object transformToObject(Object obj) throws GFIMessengerException {
        try {
            // The cast holds because the base method either returns a deserialized list or throws.
            List<?> dataList = (List<?>) super.transformToObject(obj);

            // wrap DSPGenericPayloadImpl into DSPGenericDataImpl and unwrap the data
            // carried by DSPDistributionEvent; other objects pass through unchanged
            List<Object> result = new ArrayList<Object>();
            // A null list yields an empty result rather than null.
            if (dataList != null) {
                for (Object data : dataList) {
                    if (data instanceof DSPGenericPayloadImpl) {
                        DSPGenericDataImpl gdi = new DSPGenericDataImpl((DSPGenericPayloadImpl)data);
                        result.add(gdi);
                        continue;
                    }
                    if (data instanceof DSPDistributionEvent) {
                        result.add(((DSPDistributionEvent) data).getData());
                        continue;
                    }
                    result.add(data);
                }
            }
            return result;

        } catch (DSPModelValidateException ex) {
            // Only DSPModelValidateException is rewrapped here; GFIMessengerException from the
            // base class passes straight through.
            throw new GFIMessengerException("Failed to transform ems message to data", ex);
        }
    }

}
