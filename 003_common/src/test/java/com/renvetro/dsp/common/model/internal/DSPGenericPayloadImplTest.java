/*
 * Checks that clearing a payload's metadata with null does not stop a later map from being stored
 * and returned by getMetaData.
 */
package com.renvetro.dsp.common.model.internal;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The metadata of a payload model. */
public class DSPGenericPayloadImplTest {

	@Test
	public void metaDataCanBeSetAgainAfterItWasCleared() {
		DSPGenericPayloadImpl payload = new DSPGenericPayloadImpl();
		payload.setMetaData(null);
		Map<String, Serializable> book = Collections.<String, Serializable>singletonMap("Book", "BOOK1");
		payload.setMetaData(book);
		assertEquals(book, payload.getMetaData());
	}
}
