/*
 * Encodes a Bitmap as a PackBits-compressed image section. toBytes splits each ARGB pixel into
 * red, green, blue and alpha planes in that order and compresses each plane row by row. It writes
 * a compression marker of 1, then a table of every compressed row length, then the compressed
 * rows. writeTo writes those bytes to a stream.
 */
package app.psd;

import android.graphics.Bitmap;

import app.codec.PackBits;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelImage {
    public Bitmap bitmap;

    public ChannelImage(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public byte[] toBytes(){
        List<byte[]> fileBuffer = new ArrayList<byte[]>();

        Bitmap bitmap = this.bitmap;
        int bitmap_w = bitmap.getWidth();
        int bitmap_h = bitmap.getHeight();
        int bitmap_size = bitmap_w * bitmap_h;

        int[] pixels = new int[bitmap_size];
        bitmap.getPixels(pixels, 0, bitmap_w, 0, 0, bitmap_w, bitmap_h);

        // Reused for each channel, and each pass overwrites every entry.
        byte[] chanData = new byte[bitmap_size];

        //packed row sizes of all channels, written before the packed rows
        ByteBuffer rowSizeBuffer = ByteBuffer.allocate(2*bitmap.getHeight()*4);

        for(int ch = 0; ch<4; ch++){
            for(int i=0; i<bitmap_size; i++){
                int pixel = pixels[i];

                if(ch==0){
                    chanData[i] = (byte) ((pixel & 0x00FF0000) >> 16 );
                }else if(ch==1){
                    chanData[i] = (byte) ((pixel & 0x0000FF00) >> 8 );
                }else if(ch==2){
                    chanData[i] = (byte) ((pixel & 0x000000FF) );
                }else if(ch==3){
                    // Masking after the shift removes the sign extension that a negative ARGB int
                    // would carry.
                    chanData[i] = (byte) (pixel>>24 & 0xFF) ;
                }
            }


            for(int row=0; row < bitmap.getHeight(); row++){
                byte[] chanData_row = PackBits.packBits(Arrays.copyOfRange(chanData, row*bitmap.getWidth(), (row+1)*bitmap.getWidth()));
                rowSizeBuffer.putShort((short)chanData_row.length);
                fileBuffer.add(chanData_row);
            }
        }

        // Goes in front only after all rows are packed, since the lengths are known only then.
        fileBuffer.add(0, rowSizeBuffer.array());

        int fileBufferLength = 0;
        for(byte[] b: fileBuffer){
            fileBufferLength += b.length;
        }

        // The extra 2 bytes hold the compression short.
        ByteBuffer buffer = ByteBuffer.allocate(2+fileBufferLength);
        //compression
        buffer.putShort((short)1);
        for(byte[] b: fileBuffer){
            buffer.put(b);
        }
        fileBuffer.clear();

        return buffer.array();
    }


    public void writeTo(BufferedOutputStream outputStream) throws IOException {
        outputStream.write(this.toBytes());
    }
}
