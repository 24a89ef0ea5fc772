/*
 * Produces four zero bytes as one big-endian int marker, built fresh on each toBytes call. writeTo
 * writes them, and there are no fields.
 */
package app.psd;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ZeroMarker {


    public ZeroMarker(){

    }

    public byte[] toBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(4);
        //zero marker
        buffer.putInt(0);

        return buffer.array();
    }

    public void writeTo(BufferedOutputStream outputStream) throws IOException {
        outputStream.write(this.toBytes());
    }

}
