/*
 * Serializable holder for upgrade details: a version flag, a download URL, a title and a
 * description.
 */
package cn.talsalia.crazyfit.entity;

import cn.talsalia.crazyfit.util.LogUtil;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {

	private int newVersion;
	private String url;
	private String title;
	private String desc;
	
	public String getDesc() {
		return desc;
	}
	public int getNewVersion() {
		return newVersion;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	
	/**
	 * True only when newVersion is exactly 1: 1 gives true, while 0, negatives and 2 or more all
	 * give false. The value is written to debug output first.
	 */
	public boolean isNeedUpgrage(){
		
		LogUtil.debug("newVersion->" + newVersion);
		if(newVersion>0){
			if(newVersion==1){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
	
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setNewVersion(int newVersion) {
		this.newVersion = newVersion;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
