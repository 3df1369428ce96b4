package com.action.file.popupwindows;

/**
 * Quick-action popup of the album screen. AlbumActivity only declares a
 * field of this type and never creates one.
 */
public class QuickActionBar {
}
