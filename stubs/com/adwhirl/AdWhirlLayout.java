/*
 * Stand-in for the AdWhirl ad service's layout (not the real SDK): no ads are shown; it only
 * declares the callback interface that the store screen implements.
 */
package com.adwhirl;

public class AdWhirlLayout {

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}
}
