/*
 * Builds the fixed PSD file header in ByteBuffer's default big-endian order. It holds signature,
 * version 1, six reserved zero bytes, 4 channels, height, width, 8-bit depth and color mode 3.
 */
package app.psd;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PsdHeader {

    /**
     * The only constructor overwrites both defaults.
     */
    public int width = 1080;
    public int height = 1920;


    public PsdHeader(int width, int height){
        this.width = width;
        this.height = height;
    }


    public byte[] toBytes(){

        // 4+2+6+2+4+4+2+2 = 26 bytes, filled exactly by the puts below.
        ByteBuffer buffer = ByteBuffer.allocate(4+2+6+2+4+4+2+2);

        //signature
        buffer.put("8BPS".getBytes());

        //version
        buffer.putShort((short) 1);

        //reserved
        buffer.put(new byte[]{0, 0, 0, 0, 0, 0});

        //channels
        buffer.putShort((short) 4);

        //rows height
        buffer.putInt(this.height);

        //cols
        buffer.putInt(this.width);

        //depth
        buffer.putShort((short) 8);

        //color mode
        buffer.putShort((short) 3);

        return buffer.array();
    }


    public void writeTo(BufferedOutputStream outputStream) throws IOException {
        outputStream.write(this.toBytes());
    }



}
