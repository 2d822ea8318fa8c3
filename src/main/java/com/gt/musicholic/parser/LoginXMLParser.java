/*
 * Subclasses XMLParser without adding or overriding any members.
 */
package com.gt.musicholic.parser;

import com.common.tools.xml.XMLParser;

public class LoginXMLParser extends XMLParser
{




}
