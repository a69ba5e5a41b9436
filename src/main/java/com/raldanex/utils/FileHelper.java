/*
 * Static helpers for hex-encoding a byte array and for reading or writing a whole text file by
 * path. The file helpers report failure through their return value (null or false) instead of
 * throwing.
 */
package com.raldanex.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileHelper {
    /**
     * Only hex-encodes the given bytes without hashing them, two lowercase digits per byte, so a
     * 16-byte digest becomes 32 characters.
     */
    public static String getMd5(byte[] bytes) {
        final String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

        StringBuffer resultMd5 = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int d = bytes[i];
            // Maps signed bytes to 0 to 255: byte -1 becomes 255, giving digits 15 and 15, "ff";
            // byte 10 gives "0a".
            if (d < 0) {
                d += 256;
            }
            int d1 = d / 16;
            int d2 = d % 16;
            resultMd5.append(hexDigits[d1] + hexDigits[d2]);
        }
        return resultMd5.toString();
    }

    public static String readTxtFile(String path) {
        String result = null;

        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream input = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line terminators, so lines are joined with no separator: "a\nb"
                // reads as "ab".
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                input.close();
                reader.close();

                result = builder.toString();
            } catch (Exception e) {
            
            }
        }

        // Null if the file is missing or reading threw; an empty file gives "".
        return result;
    }

    public static boolean saveTxtFile(final String fileString,  final String path) {
        //path contains file directory and name
        boolean result = false;
        
        File file = new File(path);
        if (!file.exists()) {
            file.delete();
        }
        
        try {
            // Opening without append truncates an existing file, so the whole content is replaced.
            FileOutputStream output = new FileOutputStream(file);
            byte[] datas = fileString.getBytes("UTF-8");
            output.write(datas);
            
            output.close();
            result = true;
        } catch (Exception e) {
        
        }
        
        // True only if opening, writing and closing all completed without an exception.
        return result;
    }
}
