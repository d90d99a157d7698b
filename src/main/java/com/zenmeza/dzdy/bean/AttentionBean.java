/*
 * Empty class with no fields, methods or constructors.
 */
package com.zenmeza.dzdy.bean;

public class AttentionBean {
}
