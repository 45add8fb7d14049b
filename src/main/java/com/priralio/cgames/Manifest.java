/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.priralio.cgames;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE= "com.priralio.cgames.permission.C2D_MESSAGE";
	}
}
