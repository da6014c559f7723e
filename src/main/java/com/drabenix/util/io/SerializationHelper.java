package com.drabenix.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers for Java serialization and for a length-prefixed string format shared by
 * writeString and readString.
 */
public class SerializationHelper {

    /**
     * Helper method to serialize an object to a byte array.
     * 
     * @param o The object to serialize.
     * @return A byte array representing the serialized object.
     * @throws IOException
     */
    public static byte[] serializeToByteArray(Object o) throws IOException {
        if (o == null) {
            throw new IOException("Object reference must be non-null");
        }
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ObjectOutputStream dataOut = new ObjectOutputStream(outBytes);
        dataOut.writeObject(o);
        // Closing the ObjectOutputStream flushes its buffered block data. Calling toByteArray
        // before that could miss bytes.
        dataOut.close();
        return outBytes.toByteArray();
    }

    /**
     * Helper method to serialize an object to an InputStream.
     * 
     * @param o The object to serialize.
     * @return An InputStream representing the serialized object.
     * @throws IOException
     */
    public static InputStream serializeToInputStream(Object o) throws IOException {
        if (o == null) {
            throw new IOException("Object reference must be non-null");
        }
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ObjectOutputStream dataOut = new ObjectOutputStream(outBytes);
        dataOut.writeObject(o);
        return new ByteArrayInputStream(outBytes.toByteArray());
    }

    /**
     * Helper method to de-serialize an object from a byte array.
     * 
     * @param byteArray The byte array representing the object to de-serialize.
     * @return The de-serialized object from the byte array.
     * @throws IOException
     */
    public static Object deserializeFromByteArray(byte[] byteArray) throws IOException, ClassNotFoundException {
        // An empty array is rejected the same way as null.
        if (byteArray == null || byteArray.length == 0) {
            throw new IOException("Object reference must be non-null");
        }
        ByteArrayInputStream byteArrIn = new ByteArrayInputStream(byteArray);
        ObjectInputStream dataIn = new ObjectInputStream(byteArrIn);
        Object o = dataIn.readObject();
        dataIn.close();
        return o;
    }

    /**
     * Helper method to de-serialize an object from an InputStream.
     * 
     * @param stream The stream representing the object to de-serialize.
     * @return The de-serialized object from the stream.
     * @throws IOException
     */
    public static Object deserializeFromByteArray(InputStream stream) throws IOException, ClassNotFoundException {
        if (stream == null) {
            throw new IOException("Object reference must be non-null");
        }
        ObjectInputStream dataIn = new ObjectInputStream(stream);
        Object o = dataIn.readObject();
        // Closing the ObjectInputStream also closes the caller's stream.
        dataIn.close();
        return o;
    }

    /**
     * Helper method to serialize a string.
     * 
     * @param s The string to serialize.
     * @param output The output used to serialize the string.
     * @throws IOException
     */
    public static void writeString(String s, ObjectOutput output) throws IOException {
        if (s == null) {
            // -2 marks null. A real string always writes a length of zero or more, so the marker
            // cannot collide with one.
            output.writeInt(-2);
        } else {
            // Encoded with the platform default charset. readString decodes with the default too,
            // so both sides must share it.
            byte[] streamBytes = s.getBytes();
            output.writeInt(streamBytes.length);
            output.write(streamBytes);
        }
    }

    /**
     * Helper method to de-serialize a string.
     * 
     * @param input The input used to de-serialize the string.
     * @return The de-serialized string.
     * @throws IOException
     */
    public static String readString(ObjectInput input) throws IOException {
        String s;

        // Get the length of the string
        int numBytes = input.readInt();
        if (numBytes == -2) {
            // This is our null target
            return null;
        }

        // Any negative length other than -2 makes this allocation throw
        // NegativeArraySizeException.
        byte[] readBytes = new byte[numBytes];
        input.readFully(readBytes);
        s = new String(readBytes);
        return s;
    }

    /**
     * Helper method to serialize a Map of Strings.
     * 
     * @param map The map object to serialize.
     * @param output The output used to serialize the string.
     * @throws IOException
     */
    public static void writeStringMap(Map map, ObjectOutput output) throws IOException {
        // Format: entry count, then key and value strings alternating. Both are written through
        // toString, so a null key or value throws NullPointerException, and everything reads back
        // as a String.
        int size = map.size();
        output.writeInt(size);
        Iterator mapIter = map.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry entry = (Map.Entry) mapIter.next();
            writeString(entry.getKey().toString(), output);
            writeString(entry.getValue().toString(), output);
        }
    }

    /**
     * Helper method to de-serialize a map of string objects.
     * 
     * @param input The input used to de-serialize the map.
     * @return A map object containing the de-serialized string objects.
     * @throws IOException
     */
    public static Map readStringMap(ObjectInput input) throws IOException {
        int size = input.readInt();
        // A repeated key overwrites the earlier value. Iteration order is that of HashMap.
        Map map = new HashMap();
        for (int i = 0; i < size; i++) {
            String key = readString(input);
            String value = readString(input);
            map.put(key, value);
        }
        return map;
    }
}
