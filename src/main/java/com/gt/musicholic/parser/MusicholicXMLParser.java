/*
 * Parses XML responses into bean objects through the inherited parseXmlToBean. parseError fills a
 * MusicholicError from the XML and throws a ResponseException carrying it unless the status is
 * exactly "success". parseSharedUserPlaylist runs that check first, so the same XML is parsed
 * twice, while parseObjectWithXML skips the check.
 */
package com.gt.musicholic.parser;

import com.common.tools.log.Log;
import com.common.tools.xml.XMLParser;
import com.gt.musicholic.exception.ResponseException;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.sharePlaylist.SharedUserPlaylist;

public class MusicholicXMLParser extends XMLParser
{
	private static final String TAG="MusicholicXMLParser";

	
	public void parseError(String xml) throws ResponseException
	{
		MusicholicError error=new MusicholicError();
		parseXmlToBean(xml, error);
		// A missing status counts as failure too.
		if(error.getStatus()==null || !error.getStatus().equals("success"))
		{
			ResponseException e=new ResponseException();
			e.setMusicholicError(error);
			throw e;
		}
	}
	
	
	
	
	
	public SharedUserPlaylist parseSharedUserPlaylist(String xml) throws ResponseException
	{
		parseError(xml);
	
		SharedUserPlaylist playlist=new SharedUserPlaylist();
		parseXmlToBean(xml, playlist);
		return playlist;
	}



	public Object parseObjectWithXML(String xml,Class<?> objClass) throws ResponseException
	{


		Object obj=null;
		try
		{
			// Needs a no-argument constructor; if creating the instance fails, the error is logged
			// and null is returned without parsing.
			obj=objClass.newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,"parseObjectWithXML>>>e="+e.toString());
		}

		if(obj==null)
		{
			return null;
		}
		else
		{
			parseXmlToBean(xml, obj);
		}
		
		return obj;
	}



}
