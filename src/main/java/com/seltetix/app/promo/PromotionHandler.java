/*
 * Runs an app promotion: init sends store and device parameters through a Downloader, and the
 * results come back keyed by downloader id to onPostExecute or onDownloadFail. A JSON reply
 * becomes an ordered map of apps by id. Ids already seen, merged from shared preferences and a
 * StorageHelper file, steer the choice of one app that is not installed and build the list of the
 * other apps. The chosen image URL then starts a bitmap download, and a decoded bitmap sets
 * isPromotionReady and notifies the listener before showPromotionDialog is used. getInstance hands
 * out one shared handler, which destroy discards.
 */
package com.seltetix.app.promo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.seltetix.promo.dialog.PromotionDialog;
import com.seltetix.promo.ds.DownloadAppData;
import com.seltetix.promo.ds.DownloadAppOnClickHandler;
import com.seltetix.promo.helper.Helper;
import com.seltetix.promo.helper.StorageHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionHandler implements DownloadListener{

	private Bitmap promoBitmap;
	private PromotionListener listener;
	/**
	 * promoWidth and promoHeight start as a square and later have one side refitted to the
	 * bitmap's aspect ratio; retryCount and bitmapRetry count JSON and bitmap failures separately
	 * against MAX_RETRY.
	 */
	private int promoWidth,promoHeight,retryCount=0,bitmapRetry=0;
	private SharedPreferences sharedPreferences;
	private Downloader downloader;
	/**
	 * Created by the first getInstance call and set back to null by destroy, so the next
	 * getInstance builds a fresh handler.
	 */
	private static PromotionHandler instance;
	public int storeId;
	private static final int MAX_RETRY = 30;
	private String SHARED_PREF = "promopref";
	private boolean isPromotionReady = false;
	private PromotionDialog dialog;
	private int currentOrientation = PromotionHandler.PORTRAIT;
	public int downloadAppId=-1;
	public String downloadURL;
	/**
	 * Stays null when no app is chosen, and then no bitmap download is started.
	 */
	private String imgUrl=null;
	/**
	 * init appends to this list, and the same list is sent again on every JSON retry; once destroy
	 * empties it, onDownloadFail stops retrying JSON.
	 */
	private ArrayList<NameValuePair> parameterList=new ArrayList<NameValuePair>();
	public Vector<DownloadAppData> listOfAllAppsToDownload=new Vector<DownloadAppData>();
	public DownloadAppOnClickHandler downloadAppHandler=new DownloadAppOnClickHandler();
	
	/**
	 * Installed package names used by isAppInstalled; emptied once an app to promote is chosen.
	 */
	private Vector<String> allPkgList;

	public static final int LANDSCAPE = 2;
	public static final int PORTRAIT = 1;
	public static final String url="https://203.0.113.10:8080/AppPromotion/PromoServlet";
	public static final String CLICK_URL = "https://203.0.113.10:8080/AppPromotion/ClickServlet";
	public static final int DOWNLOADER_JSON = 1;
	public static final int DOWNLOADER_BITMAP = 2;
	public static final int SERVER_CLIENT_ID = 2;
	public String downloadAppPkg;
	private static final String TAG="promo";
	
	private PromotionHandler(){}
	
	public static PromotionHandler getInstance(){
		if(instance == null){
			instance = new PromotionHandler();
		}
		return instance;
	}
	
	/**
	 * Initializes the whole promotion process
	 * @param ctx
	 * @param storeId
	 * @param screenWidth
	 * @param screenHeight
	 */
	public void init(Context ctx,int storeId,int screenWidth,int screenHeight){

		this.storeId = storeId;
		allPkgList = Helper.getPkgList(ctx);
		sharedPreferences = ctx.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		initPromotionDimensions(screenWidth,screenHeight);
		
		parameterList.add(new BasicNameValuePair("client_id", ""+SERVER_CLIENT_ID));
		parameterList.add(new BasicNameValuePair("store_id", ""+storeId));
		parameterList.add(new BasicNameValuePair("app_pkg", ctx.getPackageName()));
		parameterList.add(new BasicNameValuePair("country", ""));
		// The shorter screen side is sent, e.g. 1080x1920 gives "1080".
		parameterList.add(new BasicNameValuePair("app_dimension", ""+(Math.min(screenWidth, screenHeight))));
		
		downloader =  new Downloader(parameterList,DOWNLOADER_JSON,false);
		downloader.setListener(this);
		// The "promo.url" system property, when set, replaces the default url.
		downloader.execute(System.getProperty("promo.url", url));
	
	}
	
	/**
	 * Returns whether promotion is ready for display or not
	 * @return
	 */
	public boolean isPromotionReady(){
		return this.isPromotionReady;
	}
	
	@Override
	public void onPreExecute(int downloaderId) {
	
	
	}

	@Override
	public void onPostExecute(InputStream is, int downloaderId) {
		// A null stream is only logged; retries start only from onDownloadFail.
		if(is == null){
			log("Got null from Downloader id "+downloaderId);
			return;
		}
		switch(downloaderId){
		case DOWNLOADER_JSON:handleJson(is);
							break;
		case DOWNLOADER_BITMAP:handleBitmap(is);
							break;
		default:break;				
		}
	}

	/*
	 * This method is called when InputStream for promotion bitmap
	 * is provided through PostExecute method.
	 * If bitmap is successfully decoded, then promotion is ready for display
	 */
	private void handleBitmap(InputStream is) {
		// Two-pass decode: this pass reads only the image size into options, so that
		// calculateInSampleSize can pick a downsampling factor for the promo box before the pixels
		// are read.
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		options.inPurgeable=true;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeStream(is, null, options);
		options.inSampleSize=Helper.calculateInSampleSize(options,promoWidth,promoHeight);
		options.inJustDecodeBounds=false;
		try {
			// Rewinds the stream for the second pass; if this throws, the exception is printed and
			// decoding still goes ahead.
			is.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		promoBitmap = BitmapFactory.decodeStream(is,null,options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(promoBitmap!=null){
			// Refits one side to the image, e.g. portrait 972x972 with an 800x400 bitmap gives
			// ratio 2.0 and promoHeight 486; landscape with a 400x800 bitmap gives ratio 0.5 and
			// promoWidth 486.
			float ratio = (float)promoBitmap.getWidth()/promoBitmap.getHeight();
			if(currentOrientation == PORTRAIT){
				promoHeight = (int)(promoWidth/ratio);
			}else{
				promoWidth = (int)(promoHeight*ratio);
			}
			isPromotionReady = true;
			log("Got Bitmap...Hurray !! Ready for promotion ");
			if(listener!=null){
				listener.onReadyForPromotion();
			}
		}else{
			log("Oopssss couldn't download  Bitmap");
		}
	}

	/*
	 * This method is called when InputSteam for the json 
	 * is provided through PostExecute method.
	 * If json exists, then downloading Bitmap is started in background thread
	 */
	private void handleJson(InputStream is){
		String output=null;
		output=Helper.convertToString(is);
		// An empty or missing reply is dropped without a retry.
		if(output == null || output.length()==0){
			return;
		}
		LinkedHashMap<Integer, DownloadAppData> appTodownloadList=new LinkedHashMap<Integer, DownloadAppData>();
		try {
			JSONObject jobj=new JSONObject(output);
			// Expects an object holding an array "jarr" whose entries each carry five string
			// fields. A missing key ends the whole reply here; a non-numeric download_app_id
			// throws NumberFormatException, which is not caught.
			JSONArray jArr=jobj.getJSONArray("jarr");

			for(int i=0;i<jArr.length();i++){
				JSONObject obj=jArr.getJSONObject(i);
				String imgUrl=obj.getString("img_url");
				String downloadURL=obj.getString("download_url");
				String downloadAppId=obj.getString("download_app_id");
				String appPkg=obj.getString("app_pkg");
				String iconUrl=obj.getString("icon_url");
				int appId=Integer.parseInt(downloadAppId);
				// A repeated id replaces the earlier data but keeps the first entry's position in
				// the map.
				appTodownloadList.put(appId,new DownloadAppData(appId,downloadURL, imgUrl, appPkg, iconUrl));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Selection runs first because it may reset or extend the stored id list that the next
		// call reads; the imgUrl test below reads the field that selection sets.
		initWhichAppToDownload(appTodownloadList);
		prepareListOfAllAppsToDownload(appTodownloadList);
		if(imgUrl != null){
			downloader =  new Downloader(null,DOWNLOADER_BITMAP,false);
			downloader.setListener(this);
			downloader.execute(imgUrl);
		}
		log("Got Promotion Data");
	}
	
	private void prepareListOfAllAppsToDownload(LinkedHashMap<Integer, DownloadAppData> appTodownloadList) {
		listOfAllAppsToDownload.clear();
		LinkedHashMap<Integer, DownloadAppData> tempDownloadList = getCopy(appTodownloadList);
		// Stored ids are separated by "@", e.g. "3@7" removes apps 3 and 7 from the copy, leaving
		// only apps not yet stored.
		String idListStr = getRequiredAppIdString(); 
		if(idListStr != null){
			String idArray[]=idListStr.split("@");
			if(idArray!=null && idArray.length>0){
				for(int i=0;i<idArray.length;i++)
				{
					int appId=Integer.parseInt(idArray[i]);
					tempDownloadList.remove(appId);
				}
			}
		}
		Set<Integer> set = tempDownloadList.keySet();
		Iterator<Integer> it = set.iterator();
		while(it.hasNext()){
			Integer appId = it.next();
			DownloadAppData appData = tempDownloadList.get(appId);
			listOfAllAppsToDownload.add(new DownloadAppData(appData));
		}
		// The listener is told only when at least one app remains, but downloadAppHandler receives
		// the list even when it is empty.
		if(listOfAllAppsToDownload.size()>0 && listener!=null){
			listener.onListofAppsReady();
		}
		downloadAppHandler.addAppsToDownload(listOfAllAppsToDownload);
	}
	
	/*
	 * Chooses the app to promote, skipping the app ids already stored.
	 * If every app id is stored, the stored ids are cleared.
	 */
	private void initWhichAppToDownload(LinkedHashMap<Integer, DownloadAppData> appTodownloadList) {
		// Works on a copy so that removing stored ids leaves the fetched map intact for the
		// fallback below.
		LinkedHashMap<Integer, DownloadAppData> tempDownloadList=getCopy(appTodownloadList);
		
		String idListStr = getRequiredAppIdString(); 
		if(idListStr != null){
			String idArray[]=idListStr.split("@");
			if(idArray!=null && idArray.length>0){
				for(int i=0;i<idArray.length;i++){
					int appId=Integer.parseInt(idArray[i]);
					tempDownloadList.remove(appId);
				}
			}
		}
		// Every fetched id is already stored, e.g. fetched {1,2} with stored "1@2". The history is
		// wiped from preferences and the file, and selection restarts over the full list.
		if(tempDownloadList.size() == 0){
			clearPref();
			StorageHelper.writeDataToFile("");
			initRequriedDownloadAppInfo(appTodownloadList, appTodownloadList);
		}else{
			initRequriedDownloadAppInfo(tempDownloadList, appTodownloadList);
		}
	}

	/*
	 * This method is used by initWhichAppToDownload to initialize
	 * the data for promotion.
	 */
	private void initRequriedDownloadAppInfo(LinkedHashMap<Integer, DownloadAppData> downloadList,LinkedHashMap<Integer, DownloadAppData> mainList){
		Set<Integer> set = downloadList.keySet();
		Iterator<Integer> it=set.iterator();
		DownloadAppData requiredData=null;
		while(it.hasNext()){
			Integer appId=it.next();
			DownloadAppData data = downloadList.get(appId);
			// Installed apps are recorded as seen so later runs skip them; the chosen app's own id
			// is not saved here.
			if(isAppInstalled(data.appPkg)){
				saveAppIdString(""+appId);
			}else{
				// Keeps the first app in map order that is not installed.
				if(requiredData == null){
					requiredData = data;
				}
			}
		}
		if(requiredData!=null){
			downloadAppId = requiredData.downloadAppId;
			downloadURL = requiredData.downloadURL;
			imgUrl = requiredData.imgUrl;
			downloadAppPkg = requiredData.appPkg;
			printPromoInfo(requiredData);
			allPkgList.clear();
		}else{
			// If every candidate is installed, the choice falls back to the whole fetched list.
			initRequiredDataWithClient1Process(mainList);
		}
		// Copies the updated id list from preferences into the file.
		String prefStr = getPrefIDString();
		if(prefStr != null){
			StorageHelper.writeDataToFile(prefStr);
		}
	}
	
	/**
	 * Picks the first app in the full list that is not installed; if every app is installed, the
	 * promotion fields keep their previous values.
	 */
	private void initRequiredDataWithClient1Process(LinkedHashMap<Integer, DownloadAppData> mainList) {
		Set<Integer> set = mainList.keySet();
		Iterator<Integer> it=set.iterator();
		while(it.hasNext()){
			Integer appId=it.next();
			DownloadAppData data = mainList.get(appId);
			if(isAppInstalled(data.appPkg)){
				continue;
			}else{
				downloadAppId = data.downloadAppId;
				downloadURL = data.downloadURL;
				imgUrl = data.imgUrl;
				downloadAppPkg = data.appPkg;
				printPromoInfo(data);
				allPkgList.clear();
				log("Data init using Client1Process");
				break;
			}
		}
		
	}

	/**
	 * Linear, case-insensitive scan; a null list counts as not installed.
	 */
	private boolean isAppInstalled(String pkgName){
		if(allPkgList != null){
			int n=allPkgList.size();
			for(int i=0;i<n;i++){
				if(allPkgList.get(i).equalsIgnoreCase(pkgName)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds a new map in the same order with each DownloadAppData copied, so removals on the
	 * result leave the source map unchanged.
	 */
	private LinkedHashMap<Integer, DownloadAppData> getCopy(LinkedHashMap<Integer, DownloadAppData> appTodownloadList) {
		LinkedHashMap<Integer, DownloadAppData> map = new LinkedHashMap<Integer, DownloadAppData>();
		Set<Integer> set = appTodownloadList.keySet();
		Iterator<Integer> it = set.iterator();
		while(it.hasNext()){
			Integer appId = it.next();
			map.put(appId, new DownloadAppData(appTodownloadList.get(appId)));
		}
		return map;
	}
	
	/**
	 * Returns the promotion Bitmap
	 * @return
	 */
	public Bitmap getPromoBitmap(){
		return promoBitmap;
	}
	
	/**
	 * Call this method when promotion is no longer needed.
	 * Calling this method can avoid memory leaks
	 */
	public void destroy(){
		if(downloader!=null){
			// Cancels the current Downloader and detaches this handler from it, so it no longer
			// receives callbacks.
			downloader.cancel(true);
			downloader.setListener(null);
		}
		if(promoBitmap!=null){
			promoBitmap.recycle();
			promoBitmap = null;
		}
		parameterList.clear();
		instance = null;
		log("Promotion Destroyed");
	}
	
	/**
	 * Url of the app which is to be downloaded 
	 * if user selects promotion
	 * @return
	 */
	public String getDownloadURL(){
		return downloadURL;
	}
	
	/**
	 * Initialize listener which can receive events 
	 * when promotion is ready to be displayed
	 * @param listener
	 */
	public void setListener(PromotionListener listener){
		this.listener=listener;
	}
	
	/**
	 * Shows the promotion dialog
	 * @param ctx
	 */
	public void showPromotionDialog(Context ctx){
		// Cancels any earlier dialog first, so at most one dialog is held; the bitmap passed on is
		// null until a decode succeeds.
		if(dialog != null){
			dialog.cancel();
			dialog = null;
		}
		dialog = new PromotionDialog(ctx,promoWidth,promoHeight,getPromoBitmap(),this);
		dialog.show();
	}

	@Override
	public void onDownloadFail(int downloaderId) {
		
		if(downloaderId == DOWNLOADER_JSON){
			// JSON retries stop after destroy or once retryCount passes 30; no method here resets
			// either counter, so both limits cover the handler's whole life.
			if(parameterList.size()==0){
				return;
			}
			retryCount++;
			if(retryCount>MAX_RETRY){
				return;
			}
			log("Retrying Connection "+retryCount);
			downloader =  new Downloader(parameterList,DOWNLOADER_JSON,true);
			downloader.setListener(this);
			downloader.execute(System.getProperty("promo.url", url));
		}else if(downloaderId == DOWNLOADER_BITMAP){
			bitmapRetry++;
			if(bitmapRetry>MAX_RETRY){
				return;
			}
			log("Retrying Image Download "+bitmapRetry);
			if(imgUrl != null){
				downloader =  new Downloader(null,DOWNLOADER_BITMAP,true);
				downloader.setListener(this);
				downloader.execute(imgUrl);
			}
		}
		
	}
	
	/*
	 * Appends the AppId String to the id list in shared preference.
	 */
	public void saveAppIdString(String idsString){
		// Appends with "@", e.g. stored "3" plus "7" gives "3@7"; duplicates are not checked.
		if(sharedPreferences!=null ){
			String str = sharedPreferences.getString("idList", null);
			if(str!=null){
				idsString = str+"@"+idsString;
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("idList",idsString);
			editor.commit();
			log("saving idList "+idsString);
		}
	}
	
	/**
	 * Reconciles the id list held in preferences with the file copy. When only one side holds a
	 * list, that list is copied to the other side. When both do, the union is written to both
	 * sides. When neither does, the method returns null.
	 */
	private String getRequiredAppIdString(){
		String requiredStr=null;
		String prefStr=null;
		if(sharedPreferences!=null ){
			prefStr = sharedPreferences.getString("idList",null);
		}
		String fileIdStr=StorageHelper.getFileIdStr();
		
		if(prefStr == null && fileIdStr!=null){
			requiredStr = fileIdStr;
			saveAppIdString(fileIdStr);
		}else if(prefStr != null && fileIdStr==null){
			requiredStr = prefStr;
			StorageHelper.writeDataToFile(prefStr);
		}else if(prefStr != null && fileIdStr!=null){
			// Example: preferences "1@2" and file "2@5" give the ids 1, 2 and 5 joined by "@", in
			// the set's iteration order.
			Set<String> prefSet = Helper.getIdSet(prefStr);
			Set<String> fileSet = Helper.getIdSet(fileIdStr);
			prefSet.addAll(fileSet);
			String str="";
			Iterator<String> it = prefSet.iterator();
			while(it.hasNext()){
				String id = it.next();
				str = str+id+"@";
			}
			// Drops the trailing "@" left by the join loop.
			str=str.substring(0, str.length()-1);
			requiredStr = str;
			// Preferences are cleared first so that saveAppIdString stores the union instead of
			// appending it to the old list.
			clearPref();
			saveAppIdString(requiredStr);
			StorageHelper.writeDataToFile(requiredStr);
			return requiredStr;
		}
		
		return requiredStr;
	}
	
	/*
	 * This method clears all the data stored in shared preference
	 */
	public void clearPref(){
		if(sharedPreferences!=null){
			// Removes every key in the "promopref" preferences, not only idList.
			sharedPreferences.edit().clear().commit();
			log("clearing shared preferences");
		}
	}
	
	private void printPromoInfo(DownloadAppData requiredApp){
		log("DownloadAppId "+requiredApp.downloadAppId);
		log("DownloadURL "+requiredApp.downloadURL);
		log("ImgURL "+requiredApp.imgUrl);
		log("DownloadAppPkg "+requiredApp.appPkg);
		log("Icon url "+requiredApp.iconUrl);
	}
	
	/**
	 * For printing logs
	 * @param msg
	 */
	public void log(String msg){
		// Every message is logged at error level.
		Log.e(TAG,msg);
	}
	
	/*
	 * Initializes the dimensions of the promotion 
	 * according to portrait or landscape mode.
	 */
	private void initPromotionDimensions(int screenWidth,
			int screenHeight) {
		Log.e(TAG, "Screen "+screenWidth+","+screenHeight);
		// The promo box is a square at 90% of the shorter side, e.g. a 1920x1080 screen gives
		// landscape and 972x972.
		if(screenWidth > screenHeight){
			currentOrientation = LANDSCAPE;
			promoWidth = promoHeight = (int)(screenHeight*0.9f);
		}else{
			currentOrientation = PORTRAIT;
			promoWidth = promoHeight = (int)(screenWidth*0.9f);
		}
	}
	
	public String getPrefIDString(){
		if(sharedPreferences!=null){
			return sharedPreferences.getString("idList", null);
		}
		return null;
	}
}
