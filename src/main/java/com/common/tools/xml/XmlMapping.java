/*
 * Field annotation retained at runtime, which XMLParser reads by reflection to decide where a
 * field's value comes from, whether it is one value or a list, and how boolean text is read.
 */
package com.common.tools.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a bean field to the XML element that XMLParser fills it from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlMapping {

	/** One value: the field takes the first matching element. */
	int TYPE_SINGLE = 1;

	/** Repeated elements, each one an element of a java.util.List. */
	int TYPE_LIST = 2;

	/** Element name, or a path of names separated by "/", below the element of the bean. */
	String tagPath();

	/**
	 * Either TYPE_SINGLE or TYPE_LIST; XMLParser treats every value other than TYPE_LIST as a
	 * single value.
	 */
	int type() default TYPE_SINGLE;

	/** Class name of the list's elements, for type 2. */
	String genericType() default "";

	/** For a boolean field: the text that means true. Empty: "true" in any case. */
	String trueValue() default "";
}
