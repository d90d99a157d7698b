/*
 * An empty class; it has no fields, constructors or methods.
 */
package com.zenmeza.dzdy.bean;

public class NewsInfo {
}
