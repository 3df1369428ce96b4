package com.action.file.popupwindows;

/**
 * One entry of a QuickActionBar. AlbumActivity only declares fields of this
 * type and never creates one.
 */
public class ActionItem {
}
