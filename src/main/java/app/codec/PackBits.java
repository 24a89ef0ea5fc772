/*
 * Compresses bytes with PackBits run-length encoding. A signed header h of 0..127 precedes h+1
 * literal bytes, and a header of -1..-127 precedes one byte repeated 1-h times. A single pass
 * compares each byte with the next one, buffering literals in a list and counting runs, and
 * flushes a chunk whenever the mode changes or a size limit is reached.
 */
package app.codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackBits {


    /**
     * Returns null for an empty array, and data must be non-null. For {A,A,B} it returns
     * {-1,A,0,B}.
     */
    public static byte[] packBits(byte[] data) {
        // Twice the input length is enough, since a run chunk costs two bytes for at least two
        // inputs and a literal chunk costs at most double; the result is trimmed at the end.
        byte[] result = new byte[data.length * 2];
        List<Byte> mylist = new ArrayList<Byte>();

        int index = 0;
        if (data.length == 0) {
            return null;
        } else if (data.length == 1) {
            result[index++] = (byte) 0;
            result[index++] = data[0];
            byte[] result2 = Arrays.copyOfRange(result, 0, index);
            return result2;
        }


        int state = 0; //0: collecting literal bytes 1: inside a run of repeated bytes
        int n = 0;
        int i;
        for (i = 0; i < data.length - 1; i++) {
            byte mybyte = data[i];
            if (data[i] == data[i + 1] && state == 0) {
                if (mylist.size() != 0) {
                    result[index++] = (byte) (mylist.size() - 1);
                    for (int j = 0; j < mylist.size(); j++) {
                        result[index++] = mylist.get(j);
                    }
                    mylist.clear();
                }
                state = 1;
                n = 1;
            } else if (data[i] == data[i + 1] && state == 1) {
                // A run that reaches 127 counted bytes is flushed as header -126, meaning 127
                // copies, and a new run starts with the current byte.
                if (n == 127) {
                    result[index++] = (byte) (256 - (n - 1));
                    result[index++] = data[i];
                    n = 0;
                }
                n++;

            } else if (data[i] != data[i + 1] && state == 1) {
                n++;
                // At this point n includes data[i], so 256-(n-1) casts to -(n-1); for example, n=2
                // gives -1, meaning two copies.
                result[index++] = (byte) (256 - (n - 1));
                result[index++] = data[i];
                n = 0;
                state = 0;
            } else if (data[i] != data[i + 1] && state == 0) {

                if (mylist.size() == 127) {
                    if (mylist.size() != 0) {
                        result[index++] = (byte) (mylist.size() - 1);
                        for (int j = 0; j < mylist.size(); j++) {
                            result[index++] = mylist.get(j);
                        }
                        mylist.clear();
                    }
                }
                mylist.add(mybyte);
            }

        }
        // The loop never handles the last byte, so it is added here to the pending literals, which
        // can make that chunk 128 long, or, inside a run, counted as the run's final copy with
        // header -n covering n+1 bytes.
        if (state == 0) {

            mylist.add(data[i]);
            if (mylist.size() != 0) {
                result[index++] = (byte) (mylist.size() - 1);
                for (int j = 0; j < mylist.size(); j++) {
                    result[index++] = mylist.get(j);
                }
                mylist.clear();
            }
        } else {
            result[index++] = (byte) (256 - (n + 1 - 1));
            result[index++] = data[i];
        }
        byte[] result2 = Arrays.copyOfRange(result, 0, index);
        return result2;
    }


}
