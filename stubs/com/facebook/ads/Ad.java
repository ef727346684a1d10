// Stand-in for the Facebook Audience Network SDK (no ad server here): an ad that callbacks name.
package com.facebook.ads;

/**
 * Declares none of the SDK's methods.
 */
public interface Ad {
}
