/*
 * Describes one promoted app: its id, download address, image address, package name and icon
 * address.
 */
package com.seltetix.promo.ds;

public class DownloadAppData {

	public int downloadAppId;
	public String downloadURL;
	public String imgUrl;
	public String appPkg;
	public String iconUrl;

	public DownloadAppData(int downloadAppId,String downloadURL,String imgUrl,String appPkg,String iconUrl){
		this.downloadAppId = downloadAppId;
		this.downloadURL = downloadURL;
		this.imgUrl = imgUrl;
		this.appPkg = appPkg;
		this.iconUrl = iconUrl;
	}

	/**
	 * Copies field by field; the copy shares the same immutable String objects.
	 */
	public DownloadAppData(DownloadAppData data){
		this(data.downloadAppId, data.downloadURL, data.imgUrl, data.appPkg, data.iconUrl);
	}
}
