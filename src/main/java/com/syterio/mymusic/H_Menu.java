/*
 * Lists four menu choices: new arrivals, featured, hot picks and all.
 */
package com.syterio.mymusic;

public enum  H_Menu
{
	NEW_ARRIVALS, FEATURED, HOT_PICKS,ALL
}
