/*
 * Shared constants; FILE_SEPARATOR copies File.separator, the running platform's path separator.
 */
package com.tcs.stest.util;

import java.io.File;

public class Constants {

	public static final String FILE_SEPARATOR = File.separator;
}
