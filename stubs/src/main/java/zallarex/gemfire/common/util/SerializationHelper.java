// Stand-in for the outside zallarex framework: reads objects written with GemFire's DataSerializer.
package zallarex.gemfire.common.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import com.gemstone.gemfire.DataSerializer;

public class SerializationHelper {

    public static Object fromByteArray(byte[] bytes) throws IOException, ClassNotFoundException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            return DataSerializer.readObject(in);
        } finally {
            in.close();
        }
    }
}
