package cn.zenrevik.base.util;

/** The base of the file helpers ({@link FileUtils}). */
public class FileChecker {
}
