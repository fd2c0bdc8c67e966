package com.garreria.zjrapp.model;

import java.io.Serializable;

/**
 * Paging state of a list screen, and the "page" object of paged replies:
 * {"currpage":1,"totalpage":3}. Pages count from 1.
 */
public class PageModel implements Serializable {

    /**
     * Both start at 1, so before the first reply increment() returns false, since 1 >= 1.
     */
    private int currpage = 1;
    private int totalpage = 1;

    public int getCurrpage() {
        return currpage;
    }

    public void setCurrpage(int currpage) {
        this.currpage = currpage;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    /**
     * Back to the first page (refresh).
     */
    public void resetPage() {
        // totalpage stays as it is until the next update.
        currpage = 1;
    }

    /**
     * Takes the page the server answered; a reply without page changes nothing.
     */
    public void update(PageModel page) {
        if (page != null) {
            // Taken with no range check; a reply with totalpage 0 also makes increment() return
            // false.
            currpage = page.getCurrpage();
            totalpage = page.getTotalpage();
        }
    }

    /**
     * Moves to the next page.
     *
     * @return false when the current page is the last one
     */
    public boolean increment() {
        // Uses >= rather than ==, so if the total shrinks, for example to page 3 of 2, no further
        // page is requested.
        if (currpage >= totalpage) {
            return false;
        }
        currpage++;
        return true;
    }

    /**
     * Steps back to the page before, after a later page failed to load; page 1 stays.
     */
    public void decrement() {
        if (currpage > 1) {
            currpage--;
        }
    }
}
