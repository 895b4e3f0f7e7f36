/** Stand-in for the Baidu location SDK's listener: receives the fixes a LocationClient hands out. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
