package com.gt.musicholic.pojo.api.browse;

/**
 * One entry of a browse page's running texts. The code only stores these; nothing reads their
 * content.
 */
public class RunningText {
}
