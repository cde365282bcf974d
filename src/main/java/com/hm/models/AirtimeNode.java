/*
 * Holds a public id, display name and image string, all set by the constructor.
 */
package com.hm.models;

public class AirtimeNode
{		
	public String m_mid;
	public String m_image;
	public String m_name;
	/**
	 * The constructor takes name before image, which is not the order the fields are declared in.
	 */
	public AirtimeNode(String mid,String name,String image)
	{
		m_mid = mid;
		m_image = image;
		m_name = name;
		
	}
	
}
