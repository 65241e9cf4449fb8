/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.branenia.bean;

public class FamilyBean {
}
