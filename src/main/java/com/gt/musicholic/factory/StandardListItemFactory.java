/*
 * Empty public class with no fields, constructors or methods of its own.
 */
package com.gt.musicholic.factory;

public class StandardListItemFactory {
}
