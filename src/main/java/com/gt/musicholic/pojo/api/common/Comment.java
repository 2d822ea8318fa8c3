package com.gt.musicholic.pojo.api.common;

/**
 * A comment on an album. Album only holds these; nothing reads their content.
 */
public class Comment {
}
