/*
 * Holds a country's flag resource, name and dialling codes, and renders them as "name ( +ISD ) ".
 */
package com.hm.models;

public class Country
{
	public int FlagResourceID;
	public String name;
	public String ISD;
	public String ISO;
	
	public String toString() 
	{
		return name+ " ( +"+ISD+" ) ";
	}
	
	
}
