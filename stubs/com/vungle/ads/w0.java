// Stand-in for a Vungle SDK base type (the SDK is not served): only what com/vungle/ads/*.kt extend.
package com.vungle.ads;

public interface w0 {
}
