/*
 * Emits a single 4-byte big-endian zero int, built fresh on each call. writeTo sends it to a
 * stream, and the class holds no state.
 */
package app.psd;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ZeroBlock {
    public ZeroBlock(){
    }

    public byte[] toBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(0);

        return buffer.array();
    }


    public void writeTo(BufferedOutputStream outputStream) throws IOException {
        outputStream.write(this.toBytes());
    }
}
