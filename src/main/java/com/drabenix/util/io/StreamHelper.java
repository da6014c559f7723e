package com.drabenix.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

public final class StreamHelper {

    //is the default size of each copy(InputStream) buffer
    public static final int DEFAULT_COPY_SIZE = 512;

    public static final int TWO_BYTES = 2;

    public static final int FOUR_BYTES = 4;

    public static final int EIGHT_BYTES = 8;

    public static final int READ_OBJECT = 0;

    public static final int READ_BYTES_SINGLE = 1;

    public static final int READ_BYTES_MULTIPLE = 2;

    public static final int READ_BYTE = 3;

    public static final int READ_SHORT = 4;

    public static final int READ_CHAR = 5;

    public static final int READ_INT = 6;

    public static final int READ_LONG = 7;

    public static final int READ_FLOAT = 8;

    public static final int READ_DOUBLE = 9;

    public static final int READ_BOOLEAN = 10;

    public static final int READ_UTF = 11;

    //the size of the buffer used by copy(InputStream, OutputStream)
    private static final int MAX_BUFFER_SIZE = 4096;

    /** Copies the contents of a byte array into an OutputStream.
     * 
     * @return the number of bytes copied from the array.
     * @throws IOException */
    public static final int copy(byte[] source, OutputStream out) throws IOException {
        return copy(new ByteArrayInputStream(source), out);
    }

    /** Copies the contents of an InputStream into a byte array.
     * 
     * @return the number of bytes copied into the array.
     * @throws IOException */
    public static final int copy(byte[] destination, InputStream in) throws IOException {
        int start = 0, count = destination.length;
        // Fills destination until it is full or the stream ends. A read returning 0 just loops
        // again, and a short total means end of stream.
        int read = 0, total = 0;
        while (read != -1 && count != 0) {
            read = in.read(destination, start, count);
            if (read != -1) {
                total += read;
                start += read;
                count -= read;
            }
        }
        return total;
    }

    /** Copies the contents of an InputStream into an OuputStream.
     * 
     * @return the number of bytes copied from the stream.
     * @throws IOException */
    public static final int copy(InputStream in, OutputStream out, int size) throws IOException {
        return copy(in, out, new byte[size]);
    }

    /** Copies the contents of an InputStream into an OuputStream.
     * 
     * @return the number of bytes copied from the stream.
     * @precondition the byte[] was initialized
     * @throws IOException */
    public static final int copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        int read = 0, total = 0;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    /** Copies the contents of an InputStream into an OuputStream.
     * 
     * @return the number of bytes copied from the stream.
     * @throws IOException */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        //declare locals
        byte[] buf = new byte[MAX_BUFFER_SIZE];
        int total = 0, read = 0;

        //get the pushback
        PushbackInputStream pin = (in instanceof PushbackInputStream) ? (PushbackInputStream)in : new PushbackInputStream(in, MAX_BUFFER_SIZE);
        BUFFER_TEST: while ((read = pin.read(buf)) != -1) {
            //now check for content length
            boolean crlf = false;
            int i = 0;

            //have we reached the end of the stream
            for (i = 0; i < read; ++i) {
                if ((buf[i] & 0x000000ff) == -1) {
                    crlf = true;
                    break;
                }
            }

            //otherwise
            if (crlf == false) {
                //goto the next one
                out.write(buf, 0, read);
                //increment total
                total += read;
            }
            //otherwise, we pushback all but the last character
            //and write it to the file
            else {
                out.write(buf, 0, i);
                //increment total
                ++i;
                if (i < read) {
                    pin.unread(buf, i, read - i);
                }
                total += i;
                break BUFFER_TEST;
            }
        }

        //always flush
        out.flush();
        //then return the total
        return total;
    }

    /** Copies the contents of an InputStream into an OuputStream.
     * 
     * @return the number of bytes copied from the stream.
     * @see StreamHelper.Monitor
     * @throws IOException */
    public static final int copy(InputStream in, OutputStream out, int size, Monitor mon) throws IOException {
        int read = 0, total = 0;
        byte[] buffer = new byte[size];
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            // The monitor sees each chunk after it is written. The buffer is reused, so the
            // monitor must not keep the array.
            mon.readEvent(buffer, read);
            total += read;
        }
        out.flush();
        return total;
    }

    /** Copies the contents of ObjectInputStream into an ObjectOutputStream based on the specified commands.
     * 
     * @return the number of bytes copied from the stream.
     * @throws IOException */
    public static final int copy(ObjectInputStream oin, ObjectOutputStream oout, int[] order, int buffersize) throws IOException {
        int total = 0;
        int length = order.length;
        Object today = null;
        String ts = null;

        // order holds one command per item, and each command copies one value of that type.
        // READ_BYTES_MULTIPLE copies everything that remains.
        loop: for (int i = 0; i < length; ++i) {
            //copy the next item as specified by the order
            try {
                switch (order[i]) {
                case READ_OBJECT:
                    today = oin.readObject();
                    oout.writeObject(today);
                    // total mixes units: one per object, byte widths for primitives, and the
                    // default-charset length for UTF strings.
                    ++total;
                    break;
                case READ_BYTES_SINGLE:
                    oout.write(oin.read());
                    ++total;
                    break;
                case READ_BYTES_MULTIPLE:
                    total += copy(oin, oout, buffersize);
                    break;
                case READ_BYTE:
                    oout.writeByte(oin.readByte());
                    ++total;
                    break;
                case READ_SHORT:
                    oout.writeShort(oin.readShort());
                    total += TWO_BYTES;
                    break;
                case READ_CHAR:
                    oout.writeChar(oin.readChar());
                    total += TWO_BYTES;
                    break;
                case READ_INT:
                    oout.writeInt(oin.readInt());
                    total += FOUR_BYTES;
                    break;
                case READ_LONG:
                    oout.writeLong(oin.readLong());
                    total += EIGHT_BYTES;
                    break;
                case READ_FLOAT:
                    oout.writeFloat(oin.readFloat());
                    total += FOUR_BYTES;
                    break;
                case READ_DOUBLE:
                    oout.writeDouble(oin.readDouble());
                    total += EIGHT_BYTES;
                    break;
                case READ_BOOLEAN:
                    oout.writeBoolean(oin.readBoolean());
                    ++total;
                    break;
                case READ_UTF:
                    ts = oin.readUTF();
                    oout.writeUTF(ts);
                    total += ts.getBytes().length;
                    break;
                default:
                    throw new IOException("The read method specified, " + order[i] + " is not a valid option.");
                }//end switch(order[i])
            }//end try
            // end of the input reached
            catch (EOFException ex) {
                // End of input ends the copy quietly. Remaining commands are skipped and the count
                // so far is returned.
                break loop;
            }//end catch
            catch (ClassNotFoundException ex) {
                // Rewrapped so only IOException is declared. The message is kept, but the original
                // exception is not attached as the cause.
                throw new IOException(ex.getMessage());
            }//end catch
        }//end for
        oout.flush();
        return total;
    }

    /** Copies the contents of an InputStream into a File.
     * 
     * @throws IOException */
    public static final int copy(InputStream in, File destination, int size) throws IOException {
        //open the specified output
        OutputStream out = new BufferedOutputStream(new FileOutputStream(destination));
        // The destination was opened without append, so an existing file is replaced.
        int total = 0, read = 0;
        byte[] buf = new byte[size];
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
            total += read;
        }
        out.flush();
        out.close();
        return total;
    }

    /** Copies the contents of a file into an OutputStream.
     * 
     * @throws IOException */
    public static int copy(File source, OutputStream out, int size) throws IOException {
        //open the specified input
        FileInputStream in = new FileInputStream(source);
        int total = 0, read = 0;
        byte[] buf = new byte[size];
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
            total += read;
        }
        out.flush();
        in.close();
        return total;
    }

    /** Copies the contents of an InputStream into a byte array and returns it.
     * 
     * @return byte[]
     * @throws IOException */
    public static byte[] copy(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 512-byte chunks until end of stream.
        copy(in, out, DEFAULT_COPY_SIZE);
        out.close();
        return out.toByteArray();
    }

    /** Copies the contents of an InputStream into a String.
     * 
     * @return String
     * @throws IOException */
    public static String copyToString(InputStream in) throws IOException {
        String ret = null;
        // Decoded with the platform default charset.
        ret = new String(copy(in));
        return ret;
    }

    /** Copies the contents of an InputStream into multiple outputStreams.
     * 
     * @return The number of bytes copied from the original source.
     * @throws IOException */
    public static int copy(InputStream in, OutputStream[] out, int bufferSize) throws IOException {
        int total = 0;
        int read = 0;
        byte[] buffer = new byte[bufferSize];
        int outCount = out.length;
        while ((read = in.read(buffer)) != -1) {
            // Each chunk goes to every output, in array order, before the next read. If one output
            // throws, the copy stops with the others partly written.
            for (int j = 0; j < outCount; j++) {
                out[j].write(buffer, 0, read);
            }
            total += read;
        }
        for (int i = 0; i < outCount; i++) {
            out[i].flush();
        }
        return total;
    }

    /** Reads the entire contents of an InputStream until the end-of-file is reached.
     * 
     * @throws IOException */
    public static void drain(InputStream in) throws IOException {
        // All remaining bytes are read and discarded. The caller's stream is left open.
        BufferedInputStream bis = new BufferedInputStream(in);
        while (bis.read() != -1) ;
    }

    /** Compares the contents of two InputStreams.
     * 
     * @return True if all bytes in both streams are equal, otherwise false.
     * @throws IOException */
    public static boolean compare(InputStream in0, InputStream in1) throws IOException {
        boolean equal = true;
        BufferedInputStream bis0 = new BufferedInputStream(in0);
        BufferedInputStream bis1 = new BufferedInputStream(in1);
        int stream0Byte = 0;
        int stream1Byte = 0;
        // Stops at the first mismatch or the first end of stream. The result is true only if both
        // streams end together; for example, "abc" against "ab" gives false.
        while (equal) {
            stream0Byte = bis0.read();
            stream1Byte = bis1.read();
            equal = stream0Byte == stream1Byte;
            // if either stream is at its eof, break out regardless.
            if (stream0Byte == -1 || stream1Byte == -1) {
                break;
            }
        }
        return equal;
    }

    /** Compares the contents of two InputStreams and returns an int array which contains the positions in the longer
     * stream that aren't equal to the shorter one
     * 
     * @return The positions in the longer stream that aren't equal to the shorter one
     * @throws IOException */
    public static int[] simpleDiff(InputStream in0, InputStream in1) throws IOException {
        byte[] stream0 = copy(in0);
        byte[] stream1 = copy(in1);
        int[] simpleDiffs = new int[Math.max(stream0.length, stream1.length)];
        int longestStream = Math.max(stream0.length, stream1.length);
        int longIt = 0;
        int shortIt = 0;
        int diffIt = 0;
        byte[] longArray;
        byte[] shortArray;
        // On equal lengths stream0 is treated as the longer one.
        if (stream0.length == longestStream) {
            longArray = stream0;
            shortArray = stream1;
        } else {
            longArray = stream1;
            shortArray = stream0;
        }
        // On a mismatch only the long side advances, so the short side re-syncs after bytes
        // inserted in the longer stream. For example, "axbc" against "abc" gives [1].
        COMPARE: while (diffIt < simpleDiffs.length && longIt < longArray.length && shortIt < shortArray.length) {
            if (longArray[longIt] != shortArray[shortIt]) {
                simpleDiffs[diffIt++] = longIt++;
            } else {
                longIt++;
                shortIt++;
            }
        }
        // Every position past the point where the shorter stream ran out is reported.
        while (longIt < longArray.length) {
            simpleDiffs[diffIt++] = longIt++;
        }
        return Arrays.copyOf(simpleDiffs, diffIt);
    }

    /**
     * Callback for copy with a monitor; it receives each chunk and the number of valid bytes in
     * it.
     */
    public static interface Monitor {
        public void readEvent(byte[] bytes, int count);
    }
}
