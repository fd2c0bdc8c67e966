// Stand-in for youth banner's listener.OnBannerListener (the library is not served).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the 0-based index into the list given to the Banner. */
    void OnBannerClick(int position);
}
