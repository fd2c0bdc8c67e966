/*
 * Holds a tab's title and its selected and unselected icon resource ids, and returns them through
 * the CustomTabEntity getters so a flyco tab layout can draw the tab.
 */
package com.garreria.zjrapp.fragment.main;

public class TabItem implements com.flyco.tablayout.listener.CustomTabEntity{

    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabItem(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
