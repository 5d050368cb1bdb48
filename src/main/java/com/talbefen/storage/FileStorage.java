/*
 * Static helpers that write and read whole text files in the app's private internal storage
 * through Context file streams. Every IO error is swallowed, so writes fail silently and reads
 * return an empty string. storageDir holds the external storage root with a trailing slash.
 */
package com.talbefen.storage;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileStorage {
  public static String storageDir = Environment.getExternalStorageDirectory().toString() + "/";

  public static void writeFile(Context context, String content, String fileName) {
    // MODE_PRIVATE replaces any existing file of that name.
    try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
      outputStreamWriter.write(content);
    }
    catch (IOException e) {
    }
  }
  public static String readFile(Context context, String fileName ) {
   String ret = "";
   try (InputStream inputStream = context.openFileInput(fileName)) {
     if ( inputStream != null ) {
       InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
       BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
       String receiveString = "";
       StringBuilder stringBuilder = new StringBuilder();
       while ( (receiveString = bufferedReader.readLine()) != null ) {
         // Line breaks are dropped, so a file holding "a", a newline, then "b" reads back as "ab".
         stringBuilder.append(receiveString);
       }
       ret = stringBuilder.toString();
     }
   }
   catch (FileNotFoundException e) {
   }
   catch (IOException e) {
   } 
   // Gives an empty string on a missing file or a read error, the same as for an empty file.
   return ret;
   }
}
