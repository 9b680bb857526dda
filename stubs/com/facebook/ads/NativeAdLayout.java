/* Stand-in for the Facebook Audience Network SDK class of this name: only named as a field type. */
package com.facebook.ads;

public class NativeAdLayout {
}
