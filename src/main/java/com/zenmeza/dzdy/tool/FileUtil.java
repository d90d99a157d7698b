package com.zenmeza.dzdy.tool;

/**
 * File helpers; the "me" screen imports this class but calls none of it yet.
 */
public class FileUtil {
}
