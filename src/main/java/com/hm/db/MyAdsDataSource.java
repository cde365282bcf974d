/*
 * Stores and reads ad records in the myads SQLite table, converting between Ads objects and rows.
 * One writable database, obtained in open(), is shared by every method, so open() must be called
 * before any insert, update, delete or query, and each open() is paired with a close(). Writes
 * build ContentValues from Ads getters. Reads query allColumns and convert each row by column
 * position in cursorToAd. Rows are chosen by _id or by the status strings "New", "Viewed" and
 * "Missed", together with the uploaded flag.
 */
package com.hm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyAdsDataSource {
	/**
	 * Stays null until open() runs, and every other method reads it.
	 */
	private SQLiteDatabase database=null;
	private MySQLiteHelper dbHelper;
	/**
	 * Number of open() calls not yet matched by close(); two open() calls followed by one close()
	 * leave it at 1 and the helper still open.
	 */
	private int opencount=0;
	
	
		/**
		 * The order here fixes the indices cursorToAd reads: _id is 0, status is 13, uploaded is
		 * 14, created is 22. A new column must be appended here and read at the next index there.
		 */
		private String[] allColumns = { MySQLiteHelper.COLUMN_ID,MySQLiteHelper.COLUMN_Ads_ID,MySQLiteHelper.COLUMN_Ads_URL,
				MySQLiteHelper.COLUMN_Ads_number,MySQLiteHelper.COLUMN_Ads_details,MySQLiteHelper.COLUMN_Ads_appurl,
				MySQLiteHelper.COLUMN_Ads_refurl,MySQLiteHelper.COLUMN_Ads_caller,MySQLiteHelper.COLUMN_Ads_duration,
				MySQLiteHelper.COLUMN_Ads_direction,MySQLiteHelper.COLUMN_Ads_viewdate,MySQLiteHelper.COLUMN_Ads_viewtime,
				MySQLiteHelper.COLUMN_ADS_Cpi,MySQLiteHelper.COLUMN_Ads_Status,MySQLiteHelper.COLUMN_Ads_Uploaded
				,MySQLiteHelper.COLUMN_ADS_Expiry,MySQLiteHelper.COLUMN_ADS_Favourite,MySQLiteHelper.COLUMN_ADS_NumberClicked
				,MySQLiteHelper.COLUMN_ADS_UrlHit,MySQLiteHelper.COLUMN_ADS_PlayUrlHit,
				MySQLiteHelper.COLUMN_ADS_CampaignKey,MySQLiteHelper.COLUMN_ADS_CampaignName,MySQLiteHelper.COLUMN_ADS_Created
				};

		
		public MyAdsDataSource(Context context) {
		    // Only builds the helper; the database file is not opened until open().
		    dbHelper = new MySQLiteHelper(context);
		  }

		  /**
		   * Each call increments the count. close() shuts the helper only when the count reads 1,
		   * and always decrements it.
		   */
		  public void open() throws SQLException {
			  // SQLiteOpenHelper creates the table through onCreate, or rebuilds it through
			  // onUpgrade, on the first call that needs it.
			  database = dbHelper.getWritableDatabase();
			  opencount++;
		  }
		  public void close()
		  {
			  if(opencount==1)
				  dbHelper.close();
			  opencount--;
		  }
		  
		  /**
		   * Inserts every field except _id, stamps the creation time, then reads the row back so
		   * the returned Ads carries the generated _id and the stored values.
		   */
		  public Ads createAd(Ads adss){
			  ContentValues values = new ContentValues();
			  values.put(MySQLiteHelper.COLUMN_Ads_ID, adss.getAdid());
			  values.put(MySQLiteHelper.COLUMN_Ads_URL, adss.getUrl());
			  values.put(MySQLiteHelper.COLUMN_Ads_number, adss.getNumber());
			  values.put(MySQLiteHelper.COLUMN_Ads_details, adss.getDetails());
			  values.put(MySQLiteHelper.COLUMN_Ads_appurl, adss.getAppurl());
			  values.put(MySQLiteHelper.COLUMN_Ads_refurl, adss.getRefurl());
			  values.put(MySQLiteHelper.COLUMN_Ads_caller, adss.getCaller());
			  values.put(MySQLiteHelper.COLUMN_Ads_duration, adss.getDuration());
			  values.put(MySQLiteHelper.COLUMN_Ads_direction, adss.getDirection());
			  values.put(MySQLiteHelper.COLUMN_Ads_viewdate, adss.getViewdate());
			  values.put(MySQLiteHelper.COLUMN_Ads_viewtime, adss.getViewtime());	
			  values.put(MySQLiteHelper.COLUMN_ADS_Cpi, adss.getCpi());	
			  values.put(MySQLiteHelper.COLUMN_Ads_Status, adss.getStatus());	
			  values.put(MySQLiteHelper.COLUMN_Ads_Uploaded, adss.getUpdated());
			  values.put(MySQLiteHelper.COLUMN_ADS_Expiry, adss.getExpiry());
			  values.put(MySQLiteHelper.COLUMN_ADS_Favourite, adss.getFavourite());
			  values.put(MySQLiteHelper.COLUMN_ADS_NumberClicked, adss.getNumberclick());
			  values.put(MySQLiteHelper.COLUMN_ADS_UrlHit, adss.getUrlclick());
			  values.put(MySQLiteHelper.COLUMN_ADS_PlayUrlHit, adss.getPlaylinkclick());
			  values.put(MySQLiteHelper.COLUMN_ADS_CampaignKey, adss.getCampaignkey());
			  values.put(MySQLiteHelper.COLUMN_ADS_CampaignName, adss.getCampaignname());
			  // The same pattern is parsed in cursorToAd, so a change to one must be made to the
			  // other.
			  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    String strDate = sdf.format(new Date());
			  values.put(MySQLiteHelper.COLUMN_ADS_Created, strDate);	
			  // The returned value is the new row's autoincrement _id, which the following query
			  // uses to find the row.
			  long insertId = database.insert(MySQLiteHelper.TABLE_MYADS, null,
			        values);
			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
			        allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
			        null, null, null);
			    // Moves onto the single matching row before cursorToAd reads its columns.
			    cursor.moveToFirst();
			    Ads newAds = cursorToAd(cursor);
			    cursor.close();
			    return newAds;
			  
		  }

		  /**
		   * Rewrites every column except _id, campaign key, campaign name and created, matching
		   * the row by getId(). Returns the number of rows changed, 0 when no row has that _id.
		   */
		  public int updateAds(Ads adss){
			  ContentValues values = new ContentValues();
			  values.put(MySQLiteHelper.COLUMN_Ads_ID, adss.getAdid());
			  values.put(MySQLiteHelper.COLUMN_Ads_URL, adss.getUrl());
			  values.put(MySQLiteHelper.COLUMN_Ads_number, adss.getNumber());
			  values.put(MySQLiteHelper.COLUMN_Ads_details, adss.getDetails());
			  values.put(MySQLiteHelper.COLUMN_Ads_appurl, adss.getAppurl());
			  values.put(MySQLiteHelper.COLUMN_Ads_refurl, adss.getRefurl());	
			  values.put(MySQLiteHelper.COLUMN_Ads_caller, adss.getCaller());	
			  values.put(MySQLiteHelper.COLUMN_Ads_duration, adss.getDuration());
			  values.put(MySQLiteHelper.COLUMN_Ads_direction, adss.getDirection());
			  values.put(MySQLiteHelper.COLUMN_Ads_viewdate, adss.getViewdate());
			  values.put(MySQLiteHelper.COLUMN_Ads_viewtime, adss.getViewtime());
			  values.put(MySQLiteHelper.COLUMN_ADS_Cpi, adss.getCpi());	
			  values.put(MySQLiteHelper.COLUMN_Ads_Status, adss.getStatus());	
			  values.put(MySQLiteHelper.COLUMN_Ads_Uploaded, adss.getUpdated());
			  values.put(MySQLiteHelper.COLUMN_ADS_Expiry, adss.getExpiry());
			  values.put(MySQLiteHelper.COLUMN_ADS_Favourite, adss.getFavourite());
			  values.put(MySQLiteHelper.COLUMN_ADS_NumberClicked, adss.getNumberclick());
			  values.put(MySQLiteHelper.COLUMN_ADS_UrlHit, adss.getUrlclick());
			  values.put(MySQLiteHelper.COLUMN_ADS_PlayUrlHit, adss.getPlaylinkclick());

			  // The id is bound to "?" as a string rather than joined into the SQL.
			  String strFilter = MySQLiteHelper.COLUMN_ID + " = ? ";
			  String id = String.valueOf(adss.getId());
			  return  database.update(MySQLiteHelper.TABLE_MYADS, values, strFilter, new String[] {id});
		  }
		  
		  /**
		   * Writes only the caller, duration, direction, view date, view time and status, and
		   * leaves the counters and the uploaded flag unchanged.
		   */
		  public int updateAdsOnDone(Ads adss){
			  ContentValues values = new ContentValues();
			  values.put(MySQLiteHelper.COLUMN_Ads_caller, adss.getCaller());	
			  values.put(MySQLiteHelper.COLUMN_Ads_duration, adss.getDuration());
			  values.put(MySQLiteHelper.COLUMN_Ads_direction, adss.getDirection());
			  values.put(MySQLiteHelper.COLUMN_Ads_viewdate, adss.getViewdate());
			  values.put(MySQLiteHelper.COLUMN_Ads_viewtime, adss.getViewtime());
			  values.put(MySQLiteHelper.COLUMN_Ads_Status, adss.getStatus());	
			  
			  String strFilter = MySQLiteHelper.COLUMN_ID + " = ? ";
			  String id = String.valueOf(adss.getId());
			  return  database.update(MySQLiteHelper.TABLE_MYADS, values, strFilter, new String[] {id});
		  }
		  
		  /**
		   * Writes only the uploaded flag, so the rest of the row keeps its stored values.
		   */
		  public int updateServerUpload(Ads adss){
			  ContentValues values = new ContentValues();
			  values.put(MySQLiteHelper.COLUMN_Ads_Uploaded, adss.getUpdated());

			  String strFilter = MySQLiteHelper.COLUMN_ID + " = ? ";
			  String id = String.valueOf(adss.getId());
			  return   database.update(MySQLiteHelper.TABLE_MYADS, values, strFilter, new String[] {id});
		  }
		  
		/**
		 * Writes only the favourite flag, which GetRecordsViewedFavourites compares with "1".
		 */
		public int updateFavourites(Ads adss){
		  ContentValues values = new ContentValues();
		  values.put(MySQLiteHelper.COLUMN_ADS_Favourite, adss.getFavourite());
		  String strFilter = MySQLiteHelper.COLUMN_ID + " = ? ";
		  String id = String.valueOf(adss.getId());
		  return   database.update(MySQLiteHelper.TABLE_MYADS, values, strFilter, new String[] {id});
	  }
		
		/**
		 * The click count and the uploaded flag are written together; if the caller sets uploaded
		 * to 0 on a row whose status is not "New", GetRecordsForUpdate returns that row again.
		 */
		public int updateNumberClick(Ads adss){
			  ContentValues values = new ContentValues();
			  values.put(MySQLiteHelper.COLUMN_ADS_NumberClicked, adss.getNumberclick());
			  values.put(MySQLiteHelper.COLUMN_Ads_Uploaded, adss.getUpdated());

			  String strFilter = MySQLiteHelper.COLUMN_ID + " = ? ";
			  String id = String.valueOf(adss.getId());
			  return   database.update(MySQLiteHelper.TABLE_MYADS, values, strFilter, new String[] {id});
		  }
		
		/**
		 * Same pairing as updateNumberClick, for the URL click counter.
		 */
		public int updateUrlClick(Ads adss){
			  ContentValues values = new ContentValues();
			  values.put(MySQLiteHelper.COLUMN_ADS_UrlHit, adss.getUrlclick());
			  values.put(MySQLiteHelper.COLUMN_Ads_Uploaded, adss.getUpdated());
			  String strFilter = MySQLiteHelper.COLUMN_ID + " = ? ";
			  String id = String.valueOf(adss.getId());
			  return    database.update(MySQLiteHelper.TABLE_MYADS, values, strFilter, new String[] {id});
		  }
		
		/**
		 * Same pairing as updateNumberClick, for the play link counter.
		 */
		public int updatePlayUrlClick(Ads adss){
			  ContentValues values = new ContentValues();
			  values.put(MySQLiteHelper.COLUMN_ADS_PlayUrlHit, adss.getPlaylinkclick());
			  values.put(MySQLiteHelper.COLUMN_Ads_Uploaded, adss.getUpdated());
			  String strFilter = MySQLiteHelper.COLUMN_ID + " = ? ";
			  String id = String.valueOf(adss.getId());
			  return    database.update(MySQLiteHelper.TABLE_MYADS, values, strFilter, new String[] {id});
		  }
		  
		  /**
		   * Deletes by _id and prints the id to standard output; when no row matches, nothing is
		   * deleted.
		   */
		  public void deleterecord(Ads adss){
			  long id = adss.getId();
			    System.out.println("Comment deleted with id: " + id);
			    database.delete(MySQLiteHelper.TABLE_MYADS, MySQLiteHelper.COLUMN_ID
			        + " = " + id, null);
		  }
		  
		  /**
		   * Returns every row with no ORDER BY. On an empty table moveToFirst fails, isAfterLast
		   * is already true, and the list comes back empty.
		   */
		  public List<Ads> getAllAds() {
			    List<Ads> adslist = new ArrayList<Ads>();

			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
			        allColumns, null, null, null, null, null);

			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	Ads ads = cursorToAd(cursor);
			    	adslist.add(ads);
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return adslist;
			  }
		  
		  /**
		   * Selects rows with uploaded = 0 and any status other than "New". The bound "0" is a
		   * string, and the integer affinity of the uploaded column makes it compare as 0.
		   */
		  public List<Ads> GetRecordsForUpdate() {
			    List<Ads> adslist = new ArrayList<Ads>();

			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
			        allColumns, " "+MySQLiteHelper.COLUMN_Ads_Uploaded+" =? and "+MySQLiteHelper.COLUMN_Ads_Status+" <> ? ", new String[] { "0","New"}, null, null, null);

			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	Ads ads = cursorToAd(cursor);
			    	adslist.add(ads);
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return adslist;
			  }

		  
		  /**
		   * Returns "Viewed" or "Missed" rows, sorted by adsid in descending order. Because adsid
		   * is stored as text, the sort is by text, so "9" comes before "10".
		   */
		  public List<Ads> GetRecordsViewed(int limit) {
			    List<Ads> adslist = new ArrayList<Ads>();
			    String lim=null;
			    // A limit of 0 or less leaves lim null, and the query then has no LIMIT clause.
			    if(limit>0)
			    	lim=String.valueOf(limit); 

			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
			        allColumns, " "+MySQLiteHelper.COLUMN_Ads_Status+"=? or "+MySQLiteHelper.COLUMN_Ads_Status+"=?", new String[] { "Viewed","Missed"}, null, null, MySQLiteHelper.COLUMN_Ads_ID+" DESC",lim);

			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	Ads ads = cursorToAd(cursor);
			    	adslist.add(ads);
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return adslist;
			  }
		  
		  /**
		   * Returns rows whose status is neither "Viewed" nor "Missed" and that were created more
		   * than 180 minutes ago. The SQL limit is applied before the age check, so with limit 5
		   * and five newest rows all recent, the list is empty even if older rows exist.
		   */
		  public List<Ads> GetRecordsExpired(int limit) {
			    List<Ads> adslist = new ArrayList<Ads>();
			    String lim=null;
			    if(limit>0)
			    	lim=String.valueOf(limit); 
			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
			        allColumns, " "+MySQLiteHelper.COLUMN_Ads_Status+"!=? and "+MySQLiteHelper.COLUMN_Ads_Status+"!=?", new String[] { "Viewed","Missed"}, null, null, MySQLiteHelper.COLUMN_Ads_ID+" DESC",lim);

			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	Ads ads = cursorToAd(cursor);
			    	Date dt = ads.getCreated();
			    	// Rows with no parsed creation time are left out.
			    	if(dt!=null)
			    	{
						 // minutes since the ad was created
						 long mins =  (new Date().getTime() - dt.getTime()) /(1000 * 60);
						  // The division truncates, so 180 minutes 59 seconds gives 180 and is
						  // left out, while 181 minutes is included.
						  if(mins>180)
							{	
								adslist.add(ads);
							}
			    	}
			        
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return adslist;
			  }
		  
		  /**
		   * Same status filter and order as GetRecordsViewed, further limited to rows whose
		   * favourite column equals 1.
		   */
		  public List<Ads> GetRecordsViewedFavourites(int limit) {
			    List<Ads> adslist = new ArrayList<Ads>();
			    String lim=null;
			    if(limit>0)
			    	lim=String.valueOf(limit); 

			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
			        allColumns, " ("+MySQLiteHelper.COLUMN_Ads_Status+"=? or "+MySQLiteHelper.COLUMN_Ads_Status+"=?) and "+MySQLiteHelper.COLUMN_ADS_Favourite+"=? ", new String[] { "Viewed","Missed","1"}, null, null, MySQLiteHelper.COLUMN_Ads_ID+" DESC",lim);

			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	Ads ads = cursorToAd(cursor);
			    	adslist.add(ads);
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return adslist;
			  }
		  
		  /**
		   * Counts rows with status "Viewed" or "Missed" from the cursor's row count; the column
		   * values are never read.
		   */
		  public int GetRecordsViewedCount() {
			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
				        allColumns, " "+MySQLiteHelper.COLUMN_Ads_Status+"=? or "+MySQLiteHelper.COLUMN_Ads_Status+"=? ", new String[] { "Viewed","Missed"}, null, null, null,null);

			    int count = cursor.getCount();
			    cursor.close();
			    return count;
		  }

		  /**
		   * Looks up one row by _id; cursorToAd reads the row that moveToFirst lands on.
		   */
		  public Ads getAds(long id) {
			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
				        allColumns, " "+MySQLiteHelper.COLUMN_ID+"=? ", new String[] { String.valueOf(id)}, null, null, null);

			    cursor.moveToFirst();
			    Ads ads = cursorToAd(cursor);
			    // make sure to close the cursor
			    cursor.close();
			    return ads;
			  }
		  
		  /**
		   * Returns the first "New" row with uploaded = 0, with no ORDER BY, or null when none
		   * match.
		   */
		  public Ads GetNextToView()
		  {
			  Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
				        allColumns, " "+MySQLiteHelper.COLUMN_Ads_Status+"=? and "+MySQLiteHelper.COLUMN_Ads_Uploaded+"=? ", new String[] { "New","0"}, null, null, null);

			  Ads ads =null;
			  if(cursor!=null)
			  {
				  // Reads a row only when the cursor has one, so an empty result returns null
				  // rather than reading columns.
				  if(cursor.getCount()>0)
				  {
					  cursor.moveToFirst();
					  ads = cursorToAd(cursor);
				  }					
				  cursor.close();
				
			  }
			  return ads;
		  }
		  
		  /**
		   * Counts every "New" row, whatever its uploaded flag, so the count can exceed the rows
		   * GetNextToView would choose from.
		   */
		  public int GetAvilableAdsToViewCount() {
			    Cursor cursor = database.query(MySQLiteHelper.TABLE_MYADS,
				        allColumns, " "+MySQLiteHelper.COLUMN_Ads_Status+"=? ", new String[] { "New"}, null, null, null);

			    int count = cursor.getCount();
			    cursor.close();
			    return count;
		  }

		  
		  
		 
		  /**
		   * Reads by position, so the cursor must come from a query using allColumns and must be
		   * on a row.
		   */
		  private Ads cursorToAd(Cursor cursor) {
			  Ads ads = new Ads();
			    ads.setId(cursor.getLong(0));
			    ads.setAdid(cursor.getString(1));
			    ads.setUrl(cursor.getString(2));
			    ads.setNumber(cursor.getString(3));
			    ads.setDetails(cursor.getString(4));
			    ads.setAppurl(cursor.getString(5));
			    ads.setRefurl(cursor.getString(6));
			    ads.setCaller(cursor.getString(7));
			    ads.setDuration(cursor.getString(8));
			    ads.setDirection(cursor.getString(9));
			    ads.setViewdate(cursor.getString(10));
			    ads.setViewtime(cursor.getString(11));
			    ads.setCpi(cursor.getString(12));
			    ads.setStatus(cursor.getString(13));
			    ads.setUpdated(cursor.getInt(14));
			    ads.setExpiry(cursor.getString(15));
			    ads.setFavourite(cursor.getInt(16));
			    ads.setNumberclick(cursor.getInt(17));
			    ads.setUrlclick(cursor.getInt(18));
			    ads.setPlaylinkclick(cursor.getInt(19));
			    ads.setCampaignkey(cursor.getString(20));
			    ads.setCampaignname(cursor.getString(21));
			    
			     // The creation time is parsed with the same pattern createAd writes. A null or
			     // unparseable value leaves created unset, and GetRecordsExpired then skips the
			     // row.
			     String datestr = cursor.getString(22);
	        	 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	        	 if(datestr!=null)
	        	 {
	 		    try
	     		{
	 		        Date date = format.parse(datestr);
	 		        System.out.println(date);
	 		        ads.setCreated(date);
	 		    }
	 		    catch (ParseException e)
	 		    {
	 		        // A parse failure is only printed, and the Ads is still returned without a
	 		        // creation time.
	 		        e.printStackTrace();
	 		    }
	        	 }
	 		   
	 		

			    return ads;
			  }
		 
		
}
