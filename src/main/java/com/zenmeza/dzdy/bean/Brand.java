/*
 * An empty type, with no fields or methods.
 */
package com.zenmeza.dzdy.bean;

public class Brand {
}
