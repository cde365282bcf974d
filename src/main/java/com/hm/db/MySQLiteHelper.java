/*
 * Names the myads table and its columns for MyAdsDataSource, and through SQLiteOpenHelper creates
 * that table the first time the database is opened. On a version change the table is dropped and
 * recreated empty, so all stored rows are lost.
 */
package com.hm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

		public static final String TABLE_MYADS = "myads";
		/**
		 * Declared integer primary key autoincrement, so SQLite assigns it on insert and does not
		 * reuse the ids of deleted rows.
		 */
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_Ads_ID = "adsid";
		public static final String COLUMN_Ads_URL = "url";
		public static final String COLUMN_Ads_number = "number";
		public static final String COLUMN_Ads_details = "details";
		public static final String COLUMN_Ads_appurl = "appurl";
		public static final String COLUMN_Ads_refurl = "refurl";
		public static final String COLUMN_Ads_caller = "caller";
		public static final String COLUMN_Ads_duration = "duration";
		public static final String COLUMN_Ads_direction = "direction";
		public static final String COLUMN_Ads_viewdate = "viewdate";
		public static final String COLUMN_Ads_viewtime = "viewtime";
		public static final String COLUMN_ADS_Cpi = "cpi";
		public static final String COLUMN_Ads_Status = "status";
		public static final String COLUMN_Ads_Uploaded = "uploaded";
		public static final String COLUMN_ADS_Expiry = "expiry";
		public static final String COLUMN_ADS_Favourite = "favourite";
		public static final String COLUMN_ADS_NumberClicked = "numclick";
		public static final String COLUMN_ADS_UrlHit = "urlclick";
		public static final String COLUMN_ADS_PlayUrlHit = "playurlclick";
		public static final String COLUMN_ADS_CampaignKey = "campaignkey";
		public static final String COLUMN_ADS_CampaignName = "campaignname";
		/**
		 * Holds the creation time as text in the form yyyy-MM-dd HH:mm:ss, written by createAd and
		 * parsed by cursorToAd.
		 */
		public static final String COLUMN_ADS_Created = "created";
	
		private static final String DATABASE_NAME = "myadsv2.0.db";
		/**
		 * Raising this number makes the helper call onUpgrade on the next open, which drops every
		 * stored row.
		 */
		private static final int DATABASE_VERSION = 2;

		  // Database creation sql statement
		  private static final String DATABASE_CREATE = "create table "
		      + TABLE_MYADS + "("
		      +COLUMN_ID + " integer primary key autoincrement, " 
		      + COLUMN_Ads_ID + " text not null, "
		      + COLUMN_Ads_URL + " text not null, "
		      + COLUMN_Ads_number + " text, "  
		      + COLUMN_Ads_details + " text, "  
		      + COLUMN_Ads_appurl + " text, "  
		      + COLUMN_Ads_refurl + " text, "  
		      + COLUMN_Ads_caller + " text, "  
		      + COLUMN_Ads_duration + " text, "  
		      + COLUMN_Ads_direction + " text, "  
		      + COLUMN_Ads_viewdate + " text, "  
		      + COLUMN_Ads_viewtime + " text, "  
		      + COLUMN_ADS_Cpi + " text, "  
		      + COLUMN_Ads_Status + " text not null, "  
		      + COLUMN_Ads_Uploaded + " integer not null, "  
		      + COLUMN_ADS_Expiry + " text, "  
		      + COLUMN_ADS_Favourite + " integer not null, "
		      + COLUMN_ADS_NumberClicked + " integer, "
		      + COLUMN_ADS_UrlHit + " integer, "
		      + COLUMN_ADS_PlayUrlHit + " integer, "
		      + COLUMN_ADS_CampaignKey + " text, "
		      + COLUMN_ADS_CampaignName + " text, "
		      + COLUMN_ADS_Created + " text "
		     
		      
		      + ");";
		  
		  /**
		   * adsid, url, status, uploaded and favourite are declared not null, so an insert that
		   * leaves any of them null fails.
		   */
		  public MySQLiteHelper(Context context) {
		    super(context, DATABASE_NAME, null, DATABASE_VERSION);
		  
		  }
		  

		  @Override
		  public void onCreate(SQLiteDatabase database) {
			  // Errors from the CREATE statement are logged under the tag "DB" and not rethrown.
			  try{
				 database.execSQL(DATABASE_CREATE);
			  }
			  catch(Exception e)
			  {
				  Log.d("DB",e.toString());
			  }
		    
		  }

		  @Override
		  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    Log.w(MySQLiteHelper.class.getName(),
		        "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data");
		   
		    	 // Runs for every version increase from any old version; the table is dropped and
		    	 // then rebuilt empty by onCreate.
		    	 db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYADS);
		         onCreate(db);
		    	
		  
		  }

		}
