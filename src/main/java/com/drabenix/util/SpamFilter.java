/*
 * Encrypts and decrypts byte arrays and files with Blowfish in CBC mode without padding, using the
 * same key bytes as both key and IV. The array methods make one doFinal call. The file methods
 * stream through a CipherInputStream in 8-byte reads. Failures print a stack trace and return null
 * or false.
 */
package com.drabenix.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SpamFilter {

    private static final String BLOWFISH = "Blowfish";

    private static final String BLOWFISH_CBC_NOPAD = "Blowfish/CBC/NoPadding";

    public static byte[] encrypt(byte[] clearText, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(BLOWFISH_CBC_NOPAD);
            // The key is also the IV, and a Blowfish CBC IV must be 8 bytes, so the key must be
            // exactly 8 bytes or init throws. With no padding, clearText's length must be a
            // multiple of 8.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, BLOWFISH), new IvParameterSpec(key));

            return cipher.doFinal(clearText);
        } catch (Exception e) {
            // When assertions are enabled, assert(false) throws an AssertionError after the trace.
            // Otherwise the caller gets null.
            e.printStackTrace();
            assert (false);
            return null;
        }
    }

    public static byte[] decrypt(byte[] encryptedData, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(BLOWFISH_CBC_NOPAD);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, BLOWFISH), new IvParameterSpec(key));

            // NoPadding strips nothing, so the output is exactly as long as encryptedData.
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            assert (false);
            return null;
        }
    }


    public static byte[] decryptFile(String fileName, byte[] key) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Cipher decipher = Cipher.getInstance(BLOWFISH_CBC_NOPAD);
            decipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, BLOWFISH), new IvParameterSpec(key));
            // Try-with-resources closes the CipherInputStream first, then the FileInputStream.
            try (FileInputStream fis = new FileInputStream(fileName);
                 InputStream is = new CipherInputStream(fis, decipher)) {

                byte[] buffer = new byte[8];

                int cc = 0;
                // This if/do-while reads like a plain while loop, so an empty file yields an empty
                // array.
                if ((cc = is.read(buffer)) != -1) {
                    do {
                        baos.write(buffer, 0, cc);
                    } while ((cc = is.read(buffer)) != -1);
                }

                return baos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean encryptFile(String fileIn, String fileOut, byte[] key) {
            boolean ret = true;
            try {
                Cipher cipher = Cipher.getInstance(BLOWFISH_CBC_NOPAD);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, BLOWFISH), new IvParameterSpec(key));
                try (FileInputStream fis = new FileInputStream(fileIn);
                     InputStream is = new CipherInputStream(fis, cipher);
                     FileOutputStream fos = new FileOutputStream(fileOut)) {
    
                    byte[] buffer = new byte[8];
                    int cc = 0;
                    if ((cc = is.read(buffer)) != -1) {
                        do {
                            fos.write(buffer, 0, cc);
                        } while ((cc = is.read(buffer)) != -1);
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
                // The FileOutputStream opens fileOut before any read, so on false it may exist and
                // hold only part of the output.
                ret = false;
            }

            return ret;
        }

}
