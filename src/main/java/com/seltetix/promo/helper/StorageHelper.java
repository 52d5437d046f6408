/*
 * Stores a string in .promo/ids.txt under the external storage root and reads back only its first
 * line, trimmed. A write replaces the whole file. Failures are printed and swallowed, and reading
 * returns null for a missing, blank or unreadable file.
 */
package com.seltetix.promo.helper;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/*
 * Keeps the ids of the apps already promoted in a file on external storage,
 * so that they outlive the app's shared preferences.
 */
public class StorageHelper {

	private static final String DIR_NAME = ".promo";
	private static final String FILE_NAME = "ids.txt";

	private static File getFile(){
		return new File(new File(Environment.getExternalStorageDirectory(), DIR_NAME), FILE_NAME);
	}

	public static void writeDataToFile(String data){
		File file = getFile();
		try {
			// Creates the .promo folder if it is absent, because FileWriter cannot create missing
			// folders.
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			writer.write(data);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getFileIdStr(){
		File file = getFile();
		if(!file.exists()){
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			// Only the first line is read, so the stored data must be a single line.
			String line = reader.readLine();
			reader.close();
			if(line == null || line.trim().length() == 0){
				return null;
			}
			return line.trim();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
