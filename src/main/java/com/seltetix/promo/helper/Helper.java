/*
 * Static helpers for the promotion code: listing installed package names, choosing a power-of-two
 * bitmap sample size, reading a stream as UTF-8 text and splitting an '@'-separated id string.
 */
package com.seltetix.promo.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Helper {

	public static Vector<String> getPkgList(Context ctx){
		Vector<String> pkgList = new Vector<String>();
		List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
		for(PackageInfo info : packages){
			pkgList.add(info.packageName);
		}
		return pkgList;
	}

	/**
	 * Keeps doubling while the halved image still covers the requested size. For a 2000x1000 image
	 * asked at 500x250, the halves are 1000x500; 1 passes, 2 passes at 500x250, and 4 fails at
	 * 250x125, so 4 is returned and the decoded image is 500x250.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight){
		int inSampleSize = 1;
		if(options.outHeight > reqHeight || options.outWidth > reqWidth){
			int halfHeight = options.outHeight/2;
			int halfWidth = options.outWidth/2;
			while(halfHeight/inSampleSize >= reqHeight && halfWidth/inSampleSize >= reqWidth){
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static String convertToString(InputStream is){
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while((line = reader.readLine()) != null){
				// Every line gets '\n', so the result ends with a newline even when the input does
				// not, and "\r\n" becomes "\n".
				sb.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}

	public static Set<String> getIdSet(String idsString){
		Set<String> set = new LinkedHashSet<String>();
		// The set drops duplicates and keeps first-seen order, so "a@b@a" gives [a, b]; split also
		// drops trailing empty parts.
		for(String id : idsString.split("@")){
			set.add(id);
		}
		return set;
	}
}
