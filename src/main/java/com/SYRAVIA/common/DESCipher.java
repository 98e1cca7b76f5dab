/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, and decodes XOR-masked Base64
 * text, all through one lazily created shared instance. The string-key overloads build a DES key
 * from the key's bytes, add a fixed IV and delegate to the SecretKey overloads. decryptRequest and
 * encryptResponse derive that key string from a slice of a sign string and move data in and out as
 * Base64. Instance() must run before any string-key overload, because it sets the shared key
 * factory. Errors are swallowed: the SecretKey overloads return null, and the String methods
 * return null.
 */
package com.SYRAVIA.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESCipher {
    private static DESCipher instance = null;
    /**
     * Set only inside Instance(); if DES is unavailable it stays null, and the string-key
     * overloads then fall into their empty-array path.
     */
    private static SecretKeyFactory keyFactory = null;
    private static final String Algorithm = "DES/CBC/PKCS5Padding";
    /**
     * Fixed IV used by both string-key overloads, so those two paths always agree on it; the
     * SecretKey overloads take their IV from the caller.
     */
    private static final byte[] iv1 = {(byte)0x12,(byte)0x34,(byte)0x56,
                                       (byte)0x78,(byte)0x90,(byte)0xAB,
                                       (byte)0xCD,(byte)0xEF};

    public static synchronized DESCipher Instance()
    {
        if (instance==null) {
            instance = new DESCipher();
            try {
                keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {

            }

        }
        return instance;
    }
    public byte[] encryptToDES(SecretKey key,String info,IvParameterSpec iv){
        byte[] cipherByte = null;

        try{
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);



            // getBytes() uses the platform default charset, so the same text can encrypt
            // differently on platforms with other defaults; any failure leaves cipherByte null.
            cipherByte = cipher.doFinal(info.getBytes());

        }catch(Exception e){

        }
        return cipherByte;
    }
    public byte[] encryptToDES(String key,String info){
        try {
            // DESKeySpec reads the first eight bytes of the key; a shorter key throws, and the
            // method returns an empty array.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKey securekey = keyFactory.generateSecret(dks);
            IvParameterSpec iv = new IvParameterSpec(iv1);

             return this.encryptToDES(securekey,info,iv);
        } catch (Exception ex) {
           return new byte[0];
        }
    }

    public byte[] decryptByDES(SecretKey key,byte[] info,IvParameterSpec iv){
        byte[] cipherByte = null;
        try{
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // A wrong key or bad padding makes doFinal throw, and null is returned.
            cipherByte = cipher.doFinal(info);

        }catch(Exception e){

        }
        return cipherByte;
    }
    public byte[] decryptByDES(String key,byte[] info){
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKey securekey = keyFactory.generateSecret(dks);
            IvParameterSpec iv = new IvParameterSpec(iv1);
            return this.decryptByDES(securekey,info,iv);
        } catch (Exception ex) {
           return new byte[0];
        }

    }
    public synchronized String MP7EnAndDecrypt(int key,String base64)
    {
        try {
            byte[] data = Base64.decode(base64); //Base64解码
            byte[] tmp = this.encryptDecryptByte(data,key);//逐字节异或解密
            return new String(tmp,"UTF-8");//按UTF-8转换成字符串

        } catch (Exception ex) {
            return null;

        }

    }
    public synchronized byte[] encryptDecryptByte(byte[] data,int key)
    {

        byte[] ret = new byte[data.length];
        try {
            for (int i = 0; i < data.length; i++) {
                // The cast keeps only the low eight bits of key: 0x15A and 0x5A both XOR every
                // byte with 0x5A, and applying the same key twice restores the input.
                ret[i] = (byte) ( data[i] ^ key);
            }
            return ret;
        } catch (Exception ex) {
            return ret;
        }
    }
    public synchronized String decryptRequest(String sign,String base64)
    {
        try {
            // Characters 13 to 25 of sign plus a five-character suffix give an 18-character key,
            // of which DESKeySpec uses only the first eight bytes, sign characters 13 to 20 for
            // ASCII; a sign shorter than 26 characters throws here, and null is returned.
            String tmp  = sign.substring(13,26) + "0M89n";
            byte[] temp = Base64.decode(base64);
           // A failed decryption yields null from decryptByDES, new String then throws, and the
           // method returns null.
           return new String(DESCipher.Instance().decryptByDES(tmp,temp));
        } catch (Exception ex) {
            return null;

        }
    }
    public synchronized String encryptResponse(String sign,String data)
    {
        try {
            // substring(13,26) needs at least 26 characters, so shorter signs return null before
            // any key is built.
            if(sign.length()<26)
            {
                return null;
            }
            String tmp  = sign.substring(13,26) + "0M89n";
            byte[] temp = DESCipher.Instance().encryptToDES(tmp,data);
            return Base64.encode(temp);
        } catch (Exception ex) {
            return null;
        }
    }

}
