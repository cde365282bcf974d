/*
 * Declares an empty model class that has no fields or methods.
 */
package com.hm.models;

public class Coupon
{

}
