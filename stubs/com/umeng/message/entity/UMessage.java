// Stand-in for Umeng push's UMessage (no push server can be had here): one pushed message.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    /** The message's own payload (the app reads JSON from it). */
    public String custom;
}
