/* Stand-in for the Facebook Audience Network SDK class of this name: an ad that never fills. */
package com.facebook.ads;

public interface Ad {
}
