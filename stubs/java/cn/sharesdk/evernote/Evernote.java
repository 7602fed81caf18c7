// Stand-in for the ShareSDK social-share service (not served): the name of its Evernote platform.
package cn.sharesdk.evernote;

public class Evernote {
    public static final String NAME = "Evernote";
}
