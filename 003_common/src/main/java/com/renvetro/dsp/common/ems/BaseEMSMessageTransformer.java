/*
 * Converts between JMS bytes messages and lists of objects, using DataSerializer's ArrayList
 * encoding as the message body. On receipt, transformToObject reads the whole body and
 * deserializes it into a list. On send, transformToTransportMessage passes an existing Message
 * through, serializes a List into a new BytesMessage, and wraps any other object in a one-element
 * list first. Sending needs the session supplied by setTransportObjectRetriever, so that call must
 * come before any send; receiving does not use it.
 */
package com.renvetro.dsp.common.ems;

import com.renvetro.dsp.common.util.CommonUtilities;
import com.gemstone.gemfire.DataSerializer;

import zallarex.messaging.GFIMessageTransformer;
import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.GFITransportObjectRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.Session;

public class BaseEMSMessageTransformer implements GFIMessageTransformer {
    /**
     * Stays null until setTransportObjectRetriever runs; sending a list before then raises a
     * NullPointerException, which is wrapped in GFIMessengerException.
     */
    private Session _sSession;

    private static final String JMS_TIBCO_COMPRESS_KEY = "JMS_TIBCO_COMPRESS";

    public void setTransportObjectRetriever(GFITransportObjectRetriever gtorRetriever)
    {
        _sSession = (Session) gtorRetriever.getTransportObject(1);
    }

    public Object transformToObject(Object obj) throws GFIMessengerException {
        if (obj instanceof BytesMessage) {
            try {
                BytesMessage msg = (BytesMessage) obj;
                // The long body length is narrowed to int, and the whole body is read into one
                // array.
                int bodyLength = (int) msg.getBodyLength();
                byte[] data = new byte[bodyLength];
                msg.readBytes(data);
                return toList(data);
            } catch (Exception e) {
                throw new GFIMessengerException(
                        "Error happens when transform message to object", e);
            }
        }
        // Any input that is not a BytesMessage, including null, is rejected.
        throw new GFIMessengerException("Unknow message " + obj);
    }

    @SuppressWarnings("unchecked")
    public Object transformToTransportMessage(Object obj) throws GFIMessengerException {
        try {
            if (obj == null) {
                throw new GFIMessengerException("Object should not be null!");
            }
            if (obj instanceof Message) {
                return obj;
            } else if (obj instanceof List) {
                BytesMessage msg = _sSession.createBytesMessage();
                // Every outgoing message gets this boolean property set to true before the body is
                // written.
                msg.setBooleanProperty(JMS_TIBCO_COMPRESS_KEY, true);
                List<?> dataList = (List<?>) obj;
                byte[] byteArray = toByteArray(dataList);
                msg.writeBytes(byteArray);
                return msg;
            } else {
                List<Object> list = new ArrayList<Object>();
                list.add(obj);
                // Recursion goes one level deep, since the wrapped list takes the List branch.
                return transformToTransportMessage(list);
            }
        } catch (GFIMessengerException e) {
            // Rethrown as is, so the null-object error is not wrapped a second time by the catch
            // below.
            throw e;
        } catch (Exception e) {
            throw new GFIMessengerException(
                    "Error happens when transform object to message", e);
        }
    }

    @SuppressWarnings("unchecked")
    private byte[] toByteArray(List<?> list) throws IOException {
        ByteArrayOutputStream bo = null;
        DataOutputStream out = null;
        ArrayList<Object> data = null;
        // writeArrayList takes an ArrayList, so other List types are copied into one first.
        if (list instanceof ArrayList<?>) {
            data = (ArrayList<Object>) list;
        } else {
            data = new ArrayList<Object>();
            data.addAll(list);
        }
        try {
            bo = new ByteArrayOutputStream();
            out = new DataOutputStream(bo);
            DataSerializer.writeArrayList(data, out);
            return bo.toByteArray();
        } finally {
            // Closing out also closes the byte stream, but the bytes were already taken by
            // toByteArray.
            CommonUtilities.IOUtil.closeQuietly(out);
        }
    }

    private List<?> toList(byte[] data) throws Exception {
        DataInputStream in = null;
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            in = new DataInputStream(bi);
            return DataSerializer.readArrayList(in);
        } finally {
            CommonUtilities.IOUtil.closeQuietly(in);
        }
    }
}
