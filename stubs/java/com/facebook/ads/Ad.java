// Plain stand-in for Facebook's Audience Network SDK: no ad service is reached.
package com.facebook.ads;

public interface Ad {
}
