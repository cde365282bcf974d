/*
 * A serializable record of one ad and the data gathered around it: identifiers, links, a status,
 * call details, the view date and time, cost and expiry strings, a favourite flag, click counters
 * and campaign labels. The class has plain getters and setters with no checks. By default the
 * strings are empty, status is "New", the campaign fields are "NONE" and the counters are 0. The
 * full constructor sets fifteen fields. It leaves id, created, favourite, the click counters and
 * the campaign fields at their defaults.
 */
package com.hm.db;

import java.io.Serializable;
import java.util.Date;

public class Ads implements Serializable{
	
	/**
	 * A fixed serialVersionUID lets previously serialized objects be read back while the fields
	 * stay compatible; changing it makes those objects unreadable.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	
	/**
	 * Neither constructor sets this, so it stays 0 until setId is called.
	 */
	private long id;
	private String adid="";  
	private String url=""; 
	/**
	 * Only the no-argument constructor keeps "New"; the full constructor replaces it with its
	 * argument, even null.
	 */
	private String status="New";
	/**
	 * Stays null unless setCreated is called, because no constructor sets it.
	 */
	private Date created;
	private String details=""; 
	private String number=""; 
	private String appurl=""; 
	private String refurl="";
	private String caller=""; 
	private String duration=""; 
	private String direction=""; 
	/**
	 * The view date and time are kept as plain strings and are never parsed in this class.
	 */
	private String viewdate=""; 
	private String viewtime=""; 
	private String cpi="";
	private String expiry = "";
	/**
	 * Stored as an int and starts at 0; setFavourite accepts any value.
	 */
	private int favourite = 0;
	
	/**
	 * The counters start at 0, and their setters replace the value rather than add to it.
	 */
	private int numberclick=0;
	private int urlclick=0;
	private int playlinkclick=0;
	/**
	 * Both campaign fields read "NONE" until they are set, and neither constructor touches them.
	 */
	private String campaignkey="NONE";
	private String campaignname="NONE";
	
	/**
	 * Defaults to 0 with the no-argument constructor; the full constructor takes it as its last
	 * argument.
	 */
	private int updated;
	
	public Ads() {

	}
	
	
	/**
	 * Copies each argument straight into its field, and parameter order matters since fourteen of
	 * them are Strings. Nulls are kept as they are.
	 */
	public Ads(String adid, String url, String status, String details,
			String number, String appurl, String refurl, String caller,
			String duration, String direction, String viewdate,
			String viewtime, String cpi, String expiry,int updated){
		super();
		this.adid=adid;
		this.url=url;
		this.status=status;		
		this.details=details;
		this.number=number;
		this.appurl=appurl;		
		this.refurl=refurl;
		this.caller=caller;
		this.duration=duration;
		this.direction=direction;
		this.viewdate=viewdate;
		this.viewtime=viewtime;
		this.cpi=cpi;
		this.expiry=expiry;
		
		this.updated=updated;
	}
	
	
	public String getCampaignkey() {
		return campaignkey;
	}

	public void setCampaignkey(String campaignkey) {
		this.campaignkey = campaignkey;
	}

	public String getCampaignname() {
		return campaignname;
	}

	public void setCampaignname(String campaignname) {
		this.campaignname = campaignname;
	}

	public int getFavourite() {
		return favourite;
	}


	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}


	@Override
	public String toString() {
		// Produces one "name = value" line per field, separated by "\n". It leaves out refurl,
		// created, favourite, the click counters, the campaign fields and updated.
		return "id = "+id+"\n"
				+"adid = "+adid+"\n"
				+"url = "+url+"\n"
				+"status = "+status+"\n"
				+"details = "+details+"\n"
				+"number = "+number+"\n"
				+"appurl"+appurl+"\n"
				+"caller = "+caller+"\n"
				+"duration = "+duration+"\n"
				+"direction = "+direction+"\n"
				+"viewdate = "+viewdate+"\n"
				+"viewtime = "+viewtime+"\n"
				+"cpi = "+cpi+"\n"
				+"expiry = "+expiry;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getCpi() {
		return cpi;
	}

	public void setCpi(String cpi) {
		this.cpi = cpi;
	}

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getViewdate() {
		return viewdate;
	}

	public void setViewdate(String viewdate) {
		this.viewdate = viewdate;
	}

	public String getViewtime() {
		return viewtime;
	}

	public void setViewtime(String viewtime) {
		this.viewtime = viewtime;
	}

	public int getUpdated() {
		return updated;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getRefurl() {
		return refurl;
	}

	public void setRefurl(String refurl) {
		this.refurl = refurl;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getNumberclick() {
		return numberclick;
	}

	public void setNumberclick(int numberclick) {
		this.numberclick = numberclick;
	}

	public int getUrlclick() {
		return urlclick;
	}

	public void setUrlclick(int urlclick) {
		this.urlclick = urlclick;
	}

	public int getPlaylinkclick() {
		return playlinkclick;
	}

	public void setPlaylinkclick(int playlinkclick) {
		this.playlinkclick = playlinkclick;
	}
	
	
	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

}
