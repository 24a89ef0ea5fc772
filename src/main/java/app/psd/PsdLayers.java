package app.psd;

import android.graphics.Bitmap;

import app.animation.Frame;
import app.codec.PackBits;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PsdLayers {
    public List<Frame> layers = new ArrayList<Frame>();
    public PsdLayers(){

    }

    /*
    layer record:
    {
        coordinates[4x4bytes]
        channels count[2bytes] //always 4
        channel info[6*channels count bytes]
        signature[4bytes] //always 8BIM
        blending mode[4bytes] //always norm
        opacity[1byte]
        clipping[1byte]
        flags[1byte]
        filler[1byte]
        extra data len[4bytes]
        {
           mask len [4]
           blending ranges [4 bytes len + data]
           name [pascal string, total size rounded to multiple of 4]
           unicode name [luni block]
        }
    }
    */

    /*
    channel info:
    id[2bytes]+size[4bytes]
    IDs: -1 - transparency, 0 - red, 1 - green, 2 - blue
    */

    public byte[] toBytes(){
        // fileBuffer holds sections in file order; layerImageBuffer gathers all channel image
        // data, which follows every layer record.
        List<byte[]> fileBuffer = new ArrayList<byte[]>();
        List<byte[]> layerImageBuffer = new ArrayList<byte[]>();

        //process each frame
        for(Frame frame: this.layers){
            // This first pass stores each frame's channel info via setBuffer; the record loop
            // below reads it back, so this loop must run first.
            Bitmap bitmap = frame.getBitmap();

            //prepare layer channel header
            ByteBuffer layerChMetaBuffer = ByteBuffer.allocate(2);
            // This same 2-byte compression flag array is added ahead of each of the four channels.
            layerChMetaBuffer.putShort((short)1);


            int bitmap_w = bitmap.getWidth();
            int bitmap_h = bitmap.getHeight();
            int bitmap_size = bitmap_w * bitmap_h;

            int[] pixels = new int[bitmap_size];
            bitmap.getPixels(pixels, 0, bitmap_w, 0, 0, bitmap_w, bitmap_h);

            byte[] chanData = new byte[bitmap_size];

            // Six bytes of id and length for each of the four channels.
            ByteBuffer chanHeader = ByteBuffer.allocate(6*4);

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
                        chanData[i] = (byte) (pixel>>24 & 0xFF) ;
                    }
                }

                //add header of the channel
                chanHeader.putShort((short)(ch==3 ? -1 : ch)); //-1 means transparency

                // Counts the 2-byte flag, 2 bytes per row size and all packed rows, e.g. 100 rows
                // packing to 300 bytes give 2+200+300=502.
                int layerChDataLen=2+frame.getVisibleHeight()*2;
                //add header of the layer channel
                layerImageBuffer.add(layerChMetaBuffer.array());

                //reserve place for the row sizes array right after the layer channel header
                int placestholderIndex = layerImageBuffer.size();
                // Rows here are getVisibleHeight() slices of getVisibleWidth() bytes each, taken
                // from the start of chanData.
                ByteBuffer rowSizeBuffer = ByteBuffer.allocate( frame.getVisibleHeight()*2 );
                for(int row=0; row < frame.getVisibleHeight(); row++){
                    byte[] chanData_row = PackBits.packBits(Arrays.copyOfRange(chanData, row*frame.getVisibleWidth(), (row+1)*frame.getVisibleWidth()));
                    layerImageBuffer.add(chanData_row);
                    layerChDataLen += chanData_row.length;

                    rowSizeBuffer.putShort((short)chanData_row.length);
                }

                //store data length for the current channel
                chanHeader.putInt(layerChDataLen);

                //add row sizes array
                layerImageBuffer.add(placestholderIndex, rowSizeBuffer.array());

            }

            //save channel header in the frame instance
            frame.setBuffer(chanHeader);
        }

        //layers count
        ByteBuffer recordsHeader = ByteBuffer.allocate(2);
        // The layer count is written as a short.
        recordsHeader.putShort((short)this.layers.size());
        fileBuffer.add(recordsHeader.array());

        //fill records buffer
        for(Frame frame: this.layers){
            ByteBuffer layerRecord = ByteBuffer.allocate(4*4);
            layerRecord.putInt(frame.getCropTop());
            layerRecord.putInt(frame.getCropLeft());
            layerRecord.putInt(frame.getCropTop() + frame.getHeight());
            layerRecord.putInt(frame.getCropLeft() + frame.getWidth());

            fileBuffer.add(layerRecord.array());

            ByteBuffer channelData2 = ByteBuffer.allocate(2);
            channelData2.putShort((short)4); //4 channels
            fileBuffer.add(channelData2.array());

            //copy buffer with chan info
            fileBuffer.add(frame.getBuffer().array());

            ByteBuffer sig = ByteBuffer.allocate(4);
            sig.put("8BIM".getBytes());
            fileBuffer.add(sig.array()); //sig

            ByteBuffer blendingMode = ByteBuffer.allocate(4);
            blendingMode.put("norm".getBytes());
            fileBuffer.add(blendingMode.array());

            // The clipping byte carries the keyframe flag. Flag bits: visible 1, set 2 when there
            // is no alpha, locked 4, selected 8, disposed 16; e.g. visible and locked with alpha
            // gives 5.
            byte optionalData[] = new byte[]{
                    (byte)255, //opacity
                    (byte) (frame.keyframe ? 1 : 0), //clipping
                    //flags
                    (byte)((frame.isVisible()?1:0) |
                            (frame.hasAlpha()?0:2) |
                            (frame.isLocked()?4:0) |
                            (frame.isSelected()?8:0) |
                            (frame.isDisposed()?16:0)
                    ),
                    (byte)0//filler
            };
            fileBuffer.add(optionalData);

            ByteBuffer layerExtraDataLength = ByteBuffer.allocate(4);
            // Added still zeroed; the putInt below writes into the same backing array, so the
            // length shows up in fileBuffer later.
            fileBuffer.add(layerExtraDataLength.array());

            //mask len [4]
            byte[] firstFieldsBytes = new byte[4];
            // A 4-byte length of 40, then ten ints of 0xFFFF: 44 bytes.
            ByteBuffer blendingRangesBuffer = ByteBuffer.allocate(4+10*4);
            blendingRangesBuffer.putInt(40); //len
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            blendingRangesBuffer.putInt(0xFFFF);
            byte[] blendingRangesBytes = blendingRangesBuffer.array();

            //first field of the name field is name length
            String nameStr = frame.getName();
            // Length byte plus name bytes, rounded up to a multiple of 4, e.g. a 5-byte name gives
            // (5+1+3)&~3 = 8. At most 255 name bytes are stored. getBytes uses the
            // platform default charset.
            byte[] nameBytes = nameStr.getBytes();
            int nameLen = Math.min(nameBytes.length, 255);
            int nameBytesLen = (nameLen+1+3) & ~3;
            ByteBuffer nameLenBuffer = ByteBuffer.allocate(nameBytesLen);
            // The stored byte is the name's own length, e.g. 5 for a 5-byte name, not the
            // padded size.
            nameLenBuffer.put((byte)nameLen); //byte length
            nameLenBuffer.put(nameBytes, 0, nameLen);

            byte cyrillicName[] = nameLenBuffer.array();

            //unicode name block 'luni' -- len[4] + char count[4] + utf16be chars
            char [] nameChars = frame.getName().toCharArray();
            // Sig 4, key 4, length 4, char count 4, then 2 bytes per UTF-16 char, e.g. 3 chars
            // give 22 bytes; the length field counts the count and the chars.
            ByteBuffer adminFlag = ByteBuffer.allocate(4 + 8 + 4 + nameChars.length*2);
            adminFlag.put("8BIM".getBytes()); //sig
            adminFlag.put("luni".getBytes()); //type of the field
            adminFlag.putInt(nameChars.length*2+4);
            adminFlag.putInt(nameChars.length); //char count
            for(char c: nameChars){
                adminFlag.putShort((short)c);
            }
            byte[] layerNameUnicode = adminFlag.array();



            // total layer extra data length[4]
            layerExtraDataLength.putInt(
                    blendingRangesBytes.length+
                            firstFieldsBytes.length+
                            cyrillicName.length +
                            layerNameUnicode.length
            );

            // The order must match the sum above: mask length, blending ranges, name, luni block.
            fileBuffer.add(firstFieldsBytes);
            fileBuffer.add(blendingRangesBytes);
            fileBuffer.add(cyrillicName);
            fileBuffer.add(layerNameUnicode);

        }

        //append layer channel image array
        fileBuffer.addAll(layerImageBuffer);

        int totalLen = 0;
        for(byte[] b: fileBuffer){
            totalLen += b.length;
        }

        // Outer length, inner length, all sections, then a trailing zero int.
        ByteBuffer buffer = ByteBuffer.allocate(4+4+totalLen+4);

        //layer mask info lenght(4bytes)
        buffer.putInt(8+totalLen);
        //layer info length(2bytes+everything)
        buffer.putInt(totalLen);
        // and write all blocks to the buffer
        for(byte[] b: fileBuffer){
            buffer.put(b);
        }
        //zero-block
        buffer.putInt(0);

        fileBuffer.clear();
        return buffer.array();
    }

    public void writeTo(BufferedOutputStream outputStream) throws IOException {
        outputStream.write(this.toBytes());
    }

}
