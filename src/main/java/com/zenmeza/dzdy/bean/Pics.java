package com.zenmeza.dzdy.bean;

/**
 * A class with no members that carries no data.
 */
public class Pics {
}
