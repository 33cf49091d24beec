/*
 * Builds a JSON record of a user id, a package name and a game id, encrypts it with AES and writes
 * the Base64 text to a fixed file on external storage. uploadUserInfo runs the chain: JSON, then
 * encrypt with a key from createAesKey, then writeToFile. Exceptions at each stage are printed and
 * swallowed, so callers never receive one.
 */
package com.sysavik.speed.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 用户信息收集, 加密后写入外部存储文件
 */
public class InfoReporter {

    /**
     * The path is built once when the class loads, from the external storage root plus a fixed
     * subfolder and file name.
     */
    private static final String infoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "exampleapp" + File.separator + "info.txt";

    private static String encrypt(String seed, String cleartext) {

        byte[] result = null;
        String encrypted_text = null;

        try {
            Key key = createAesKey(seed);
            // The key length is the seed's byte count. AES accepts only 16, 24 or 32 bytes, so
            // init throws for any other length.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // getBytes uses the platform default charset for the JSON text, and the same applies
            // to the key bytes in createAesKey.
            result = cipher.doFinal(cleartext.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
        encrypted_text = new String(Base64.encode(result, Base64.DEFAULT));
        return encrypted_text;
    }

    private static void writeToFile(String info) {
        FileOutputStream fos = null;
        try {
            File infoFile = new File(infoFilePath);
            // Missing parent folders are created first so that opening the stream does not fail on
            // a fresh device.
            if (!infoFile.getParentFile().exists()) {
                infoFile.getParentFile().mkdirs();
            }
            // The stream is not opened in append mode, so each call replaces the file with the
            // latest record.
            fos = new FileOutputStream(infoFile);
            fos.write(info.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void uploadUserInfo(String userId, String appPackageName, String appId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", userId);
            json.put("package", appPackageName);
            json.put("gameId", appId);
            String c = json.toString();
            String seed = "YOUR_AES_KEY_16B";
            String result = encrypt(seed, c);
            writeToFile(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Key createAesKey(String password) throws Exception {
        // The password's raw bytes become the key directly, with no derivation step.
        return new SecretKeySpec(password.getBytes(), "AES");
    }
}
