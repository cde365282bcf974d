/*
 * Keeps the user's profile in process-wide static fields that other classes read directly, as the
 * transfer screen does with uid. LoadProfile fills every field from the private "MyAdsProfile"
 * preferences file and caches the preferences handle. SaveProfile writes every field back under
 * the same keys. Any field changed in memory stays unsaved until SaveProfile runs.
 */
package com.hm.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class MyProfile 
{
	
	public static String UserName;
	public static String FullName;
	public static String FirstName;
	public static String LastName;
	public static String Address;
	public static String City;	
	public static String Email;
	public static String Gender;	
	public static int uid;
	public static int SubscriptionId;
	public static int AccountType;
	public static String ProfileImage;
	public static String Password;
	public static String PhoneNumber;
	public static String Dob;
	public static String ReferalId; 
	public static String RefferdBy;
	public static int IncomeRangeId;
	public static int OccupationId;
	public static int ShowAds;	
	public static int AllowAcceptCall;
	
	public static String PREF_NAME = "MyAdsProfile";
	/**
	 * The handle is cached by LoadProfile, and SaveProfile reuses it, or fetches it itself if
	 * LoadProfile has not run.
	 */
	private static SharedPreferences Settings = null;
	
	public static void LoadProfile(Context context)
	{		
		Settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	    FullName = Settings.getString("FullName",null);
	    FirstName = Settings.getString("FirstName",null);
	    LastName = Settings.getString("LastName",null);
	    City = Settings.getString("City",null);
	    ProfileImage = Settings.getString("ProfileImage",null);
	    UserName = Settings.getString("UserName",null);
	    Email = Settings.getString("Email",null);
	    // With no stored values, the defaults are null strings and 0 for uid, AccountType and
	    // SubscriptionId.
	    uid = Settings.getInt("uid",0);    
	    AccountType = Settings.getInt("AccountType",0);
	    SubscriptionId = Settings.getInt("SubscriptionId",0);
	    Address = Settings.getString ("Address", null);
	    Gender = Settings.getString("Gender",null);
	    // The Password field is stored under the lowercase key "password"; load and save must keep
	    // that key the same.
	    Password = Settings.getString("password",null);
	    PhoneNumber = Settings.getString("PhoneNumber",null);
	    Dob = Settings.getString("Dob",null);
	    ReferalId   = Settings.getString("ReferalId", null);
	    RefferdBy   = Settings.getString("RefferdBy", null);
	    // IncomeRangeId and OccupationId default to -1, while ShowAds and AllowAcceptCall default
	    // to 1.
	    IncomeRangeId = Settings.getInt("IncomeRangeId", -1);
	    OccupationId = Settings.getInt("OccupationId", -1);
	    ShowAds = Settings.getInt("ShowAds", 1);
	    AllowAcceptCall = Settings.getInt("AllowAcceptCall", 1);
	    
	    
	}
	
	
	public static void SaveProfile(Context context)
	{
	
		// If SaveProfile runs before LoadProfile, it writes the Java defaults (null and 0) over
		// every stored value.
		if(Settings == null)
			Settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if(Settings != null)
		{			
			 SharedPreferences.Editor e = Settings.edit();	
			 // Android treats putString with null as removing the key, so null fields make the
			 // next load fall back to its default.
			 e.putString("PhoneNumber", PhoneNumber);
			 e.putString("FullName", FullName);
			 e.putString("FirstName", FirstName);
			 e.putString("LastName", LastName);
			 e.putString("City", City);
			 e.putString("Address", Address);
			 e.putString("Email",Email);
			 e.putString("UserName",UserName);
			 e.putString("Gender", Gender);
			 e.putString("Dob", Dob);
			 e.putString("password", Password);
			 e.putInt("uid", uid);
			  e.putInt("SubscriptionId",SubscriptionId);
			 e.putInt("AccountType",AccountType);
			 e.putString("ProfileImage", ProfileImage);
			 e.putString("ReferalId", ReferalId);
			 e.putString("RefferdBy", RefferdBy);
			 e.putInt("IncomeRangeId", IncomeRangeId);
			 e.putInt("OccupationId", OccupationId);
			 e.putInt("ShowAds", ShowAds);
			 e.putInt("AllowAcceptCall", AllowAcceptCall);
	         // commit writes to disk synchronously on the calling thread; its success result is
	         // ignored.
	         e.commit();
		}
	}
}
