/*
 * Overrides proxy setup with an empty body and ignores both enableProxy and test.
 */
package com.galnono.ad;

/**
 * Fallback when the channel adapter cannot be built: it has no proxies, so no ad loads or shows.
 */
public class AdDummyChannelAdapter extends AdChannelAdapter {

    @Override
    public void initAdProxies(String enableProxy, boolean test) {
    }
}
