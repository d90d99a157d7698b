/*
 * An empty class with no fields or methods, carrying no data.
 */
package com.zenmeza.dzdy.bean;

public class GetRedPacketBean {
}
