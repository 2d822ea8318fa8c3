/*
 * Reads an XML file into a small tree of Node objects with a pull parser, then walks a bean's
 * XmlMapping fields and fills each one from the elements its tag path finds. parseXmlToBean calls
 * read and then fill. fill uses find to select elements, toValue to convert their text (calling
 * fill again for nested bean types) and set to store each value. The parser keeps no instance
 * state between calls, so one instance can fill several beans.
 */
package com.common.tools.xml;

import com.common.tools.log.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import lib.gt.util.IOUtil;

/**
 * Fills beans from XML files through their XmlMapping fields.
 */
public class XMLParser {

	private static final String TAG = "XMLParser";

	/** An element as read: its name, its own text and its child elements. */
	private static class Node {
		String name;
		Node parent;
		/**
		 * Holds only this element's own text events, appended in order; text inside child elements
		 * goes to those children.
		 */
		StringBuilder text = new StringBuilder();
		List<Node> children = new ArrayList<Node>();
	}

	/**
	 * Reads the file at path and fills the bean from its root element: each XmlMapping field of
	 * the bean's class and superclasses, superclass fields first, in the order they are declared.
	 * A field goes through its setter (set + name, "isX" having setX) when one takes the field's
	 * type, else it is set directly. Absent elements, and values that do not convert, leave the
	 * field as it was; a file that cannot be read leaves the bean as it was.
	 */
	public void parseXmlToBean(String path, Object bean) {
		Node document;
		try {
			document = read(path);
		} catch (Exception e) {
			Log.e(TAG, "parseXmlToBean>>>cannot read " + path + ": " + e);
			return;
		}
		// read returns an unnamed holder node, and its first child is the document's root element.
		if (!document.children.isEmpty()) {
			fill(document.children.get(0), bean);
		}
	}

	private static Node read(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, null);
			// This holder stands above the root element; once the last END_TAG is read, current is
			// back on it.
			Node current = new Node();
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					Node child = new Node();
					child.name = parser.getName();
					child.parent = current;
					current.children.add(child);
					current = child;
				} else if (event == XmlPullParser.END_TAG) {
					// Each END_TAG steps back to the parent, so with balanced tags the loop ends
					// on the holder node that is returned.
					current = current.parent;
				} else if (event == XmlPullParser.TEXT) {
					// Whitespace between tags is appended as well; toValue trims the text for
					// every type except String.
					current.text.append(parser.getText());
				}
			}
			return current;
		} finally {
			IOUtil.closeIOStream(in);
		}
	}

	private void fill(Node node, Object bean) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Each class is inserted at the front while walking up to Object, so superclass fields
		// come first: for C extends B, the list is [B, C].
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				XmlMapping mapping = field.getAnnotation(XmlMapping.class);
				if (mapping == null) {
					continue;
				}
				List<Node> found = find(node, mapping.tagPath());
				try {
					if (mapping.type() == XmlMapping.TYPE_LIST) {
						// With no matching element, the list field keeps its current value, either
						// null or an initial empty list as in Configuration.
						if (found.isEmpty()) {
							continue;
						}
						// genericType must be a full class name; an empty or unknown name throws
						// ClassNotFoundException, which is caught below, and the field is skipped.
						Class<?> elementType = Class.forName(mapping.genericType());
						List<Object> list = new ArrayList<Object>();
						for (Node element : found) {
							// One element that fails to convert drops the whole list, because the
							// exception leaves this loop before set is called.
							list.add(toValue(element, elementType, mapping));
						}
						set(bean, field, list);
					} else if (!found.isEmpty()) {
						set(bean, field, toValue(found.get(0), field.getType(), mapping));
					}
				} catch (Exception e) {
					// Catching per field means a bad value skips only that field, and the
					// remaining fields are still filled.
					Log.w(TAG, "fill>>>" + c.getSimpleName() + "." + field.getName() + " skipped: " + e);
				}
			}
		}
	}

	/** The elements below node that the path of names separated by "/" leads to, in order. */
	private static List<Node> find(Node node, String tagPath) {
		List<Node> found = new ArrayList<Node>();
		// Starting from the bean's element, each path name keeps every child with that name of
		// every current element: "a/b" on <x><a><b/><b/></a><a><b/></a></x> yields three b nodes,
		// in document order.
		found.add(node);
		for (String name : tagPath.split("/")) {
			List<Node> next = new ArrayList<Node>();
			for (Node parent : found) {
				for (Node child : parent.children) {
					if (child.name.equals(name)) {
						next.add(child);
					}
				}
			}
			found = next;
		}
		return found;
	}

	private Object toValue(Node node, Class<?> type, XmlMapping mapping) throws Exception {
		String text = node.text.toString();
		// Strings keep their text untrimmed, surrounding whitespace included.
		if (type == String.class) {
			return text;
		}
		text = text.trim();
		if (type == int.class || type == Integer.class) {
			// Empty or non-numeric text throws NumberFormatException; fill catches it and leaves
			// the field as it was.
			return Integer.valueOf(text);
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		}
		if (type == boolean.class || type == Boolean.class) {
			if (mapping.trueValue().length() > 0) {
				// When trueValue is set, only that text counts as true; anything else, "true"
				// included, gives false.
				return text.equalsIgnoreCase(mapping.trueValue());
			}
			return text.equalsIgnoreCase("true");
		}
		// Any other type is treated as a nested bean: it needs a no-argument constructor, and its
		// own mapped fields are filled from this element.
		Object bean = type.getDeclaredConstructor().newInstance();
		fill(node, bean);
		return bean;
	}

	private static void set(Object bean, Field field, Object value) throws Exception {
		String name = field.getName();
		List<String> setters = new ArrayList<String>();
		// For a field "name" the setter tried is setName; for "isPlaying" it tries setIsPlaying
		// and then setPlaying.
		setters.add("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
		if (name.length() > 2 && name.startsWith("is") && Character.isUpperCase(name.charAt(2))) {
			setters.add("set" + name.substring(2));
		}
		for (String setter : setters) {
			Method method;
			try {
				// getMethod finds only public setters, inherited ones included, whose parameter is
				// exactly the field's declared type.
				method = bean.getClass().getMethod(setter, field.getType());
			} catch (NoSuchMethodException e) {
				continue;
			}
			// A setter that throws surfaces as InvocationTargetException, and fill then skips the
			// field.
			method.invoke(bean, value);
			return;
		}
		// Without a matching setter the field is written directly, private fields included.
		field.setAccessible(true);
		field.set(bean, value);
	}
}
