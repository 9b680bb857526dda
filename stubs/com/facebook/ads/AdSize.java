/* Stand-in for the Facebook Audience Network SDK class of this name: banner sizes. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
