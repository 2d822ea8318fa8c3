package com.gt.musicholic.pojo;

/**
 * SelectionInfo includes not only select information, it also includes the display information, 
 * such as what page to enter next step according user clicked
 * @see {@link #SelectionDisplayInfo}
 * 
 */
public class SelectionDisplayInfo extends SelectionInfo {

}
