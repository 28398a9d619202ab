package com.renvetro.dsp.common.query;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DSPResultSetImpl<T> implements DSPResultSet<T>, DataSerializable {
  static {
    // Id 11004 must be unique and identical on every member that deserializes this class.
    Instantiator.register(new Instantiator(DSPResultSetImpl.class, 11004) {
      @Override
      public DataSerializable newInstance() {
        return new DSPResultSetImpl();
      }
    }, false);
  }

  private static final long serialVersionUID = 1L;

  private ArrayList<T> payLoad;

  /**
   * Not serialized; fromData rebuilds it after reading the payload.
   */
  private transient Iterator<T> ite;

  /**
   * Not sent; the reader detects compression from the gzip header instead.
   */
  private transient boolean compress = false;

  public DSPResultSetImpl() {
  }
  
  public DSPResultSetImpl(ArrayList<T> payLoad) {
    this.payLoad = payLoad;
    ite = payLoad.iterator();
  }

  public ArrayList<T> getPayLoad() {
    return payLoad;
  }

  public void setPayLoad(ArrayList<T> payLoad) {
    this.payLoad = payLoad;
  }

  @Override
  public int size() {
    return payLoad.size();
  }

  @Override
  public boolean hasNext() {
    return ite.hasNext();
  }

  @Override
  public T next() {
    return ite.next();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Iterator<T> iterator() {
    // A fresh iterator, independent of the position used by next() and hasNext().
    return payLoad.iterator();
  }
  
  public void setCompress(boolean compress) {
    this.compress = compress;
  }
  
  public boolean getCompress() {
    return compress;
  }

  @Override
  public void fromData(DataInput input) throws IOException, ClassNotFoundException {
    // Holds back only the two peeked bytes and reads no further ahead, so data that follows this
    // object in the input stays there.
    PushbackInputStream bs =new PushbackInputStream((InputStream)input, 2);
    DataInputStream finalInput = null;
    // peek the first two bytes to detect a gzip header
    int tag =  bs.read();
    // The second byte is read only after the gzip header's first: an empty list is one byte, and
    // the input may end after it.
    int second = tag == (GZIPInputStream.GZIP_MAGIC & 0xff) ? bs.read() : -1;
    // Pushes back the peeked bytes, so they are read again as data or as the gzip header.
    if (second != -1) bs.unread(second);
    if (tag != -1) bs.unread(tag);
    // Little-endian, to match GZIP_MAGIC. For example, the header bytes 0x1f, 0x8b give 0x8b1f.
    tag = (second<<8) | tag;
    if(GZIPInputStream.GZIP_MAGIC == tag) {
      // Fed one byte at a time and shown nothing available after its trailer, the gzip stream
      // takes no byte past its own end.
      finalInput = new DataInputStream(new GZIPInputStream(new FilterInputStream(bs) {
        @Override
        public int available() {
          return 0;
        }
      }, 1));
    }else {
      finalInput = new DataInputStream(bs);
    }
    
    payLoad = DataSerializer.readArrayList(finalInput);
    if(GZIPInputStream.GZIP_MAGIC == tag) {
      // Reads the rest of the gzip stream, its end and trailer, off the input.
      finalInput.skip(Long.MAX_VALUE);
    }
    ite = payLoad.iterator();
  }

  @Override
  public void toData(DataOutput output) throws IOException {
    if (compress) {
      // Assumes the DataOutput is also an OutputStream.
      GZIPOutputStream gStream = new GZIPOutputStream((OutputStream)output);
      DataOutputStream stream = new DataOutputStream(gStream);
      DataSerializer.writeArrayList(payLoad, stream);
      // finish() writes the gzip trailer without closing the underlying output.
      gStream.finish();
    } else {
      DataSerializer.writeArrayList(payLoad, output);
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("DSPResultSetImpl[\n");
    // Reports only the size, never the rows.
    builder.append("Size: ").append(size()).append("\n]");
    return builder.toString();
  }
}
