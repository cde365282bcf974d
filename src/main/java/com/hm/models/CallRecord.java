/*
 * Holds one call's details as plain fields behind getters and setters. The only behaviour is a
 * multi-line text dump for display or logging. No setter validates or converts its input.
 */
package com.hm.models;

// All getters and setters
public class CallRecord 
{

	String PhoneNumber;
	
	public String getPhoneNumber()
	{
		return PhoneNumber;
	}
	public void setPhoneNumber(String _phoneNumber)
	{
		PhoneNumber = _phoneNumber;
	}
		
		
	String DirectionCode;
	public String getDirectionCode()
	{
		return DirectionCode;
	}
	public void setDirectionCode(String _directionCode)
	{
		DirectionCode = _directionCode;
	}	
	
	/**
	 * The int Direction and the string DirectionCode are set separately, and neither setter
	 * updates the other.
	 */
	int Direction;
	public int getDirection()
	{
		return Direction;
	}
	public void setDirection(int _direction)
	{
		Direction = _direction;
	}	
	
	int CallDuration;		 
	public int getCallDuration()
	{
		return CallDuration;
	}
	public void setCallDuration(int _callDuration)
	{
		CallDuration = _callDuration;
	}	
	
	String CallTime;
	public String getCallTime()
	{
		return CallTime;
	}
	public void setCallTime(String _callTime)
	{
		CallTime = _callTime;
	}
	
	String CallDate;
	public String getCallDate()
	{
		return CallDate;
	}
	public void setCallDate(String _callTime)
	{
		CallDate = _callTime;
	}
	@Override
	public String toString() 
	{		
		// Prints the DirectionCode string under the "Direction" label and leaves out the int
		// Direction and CallDate.
		return 	"PhoneNumber = " + PhoneNumber + "\nDirection = " + DirectionCode +"\nCallDuration:" + CallDuration +"\nCallTime = " + CallTime;		 
	}
	
}
