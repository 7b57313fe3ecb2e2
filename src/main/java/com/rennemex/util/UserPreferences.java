package com.rennemex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's preferences (workingDir, browserPath, graphAutoSaveLoad), kept in a properties file
 * in the user's home folder. The file is read when the instance is first made; every key has a
 * value, from the file or a default.
 */
public class UserPreferences {

	private static final String FILE_NAME = ".perfmon.properties";

	private static UserPreferences instance;

	private final File file;
	private final Properties userProperties = new Properties();

	private UserPreferences() {
		String home = System.getProperty("user.home");
		file = new File(home, FILE_NAME);
		userProperties.setProperty("workingDir", home);
		userProperties.setProperty("browserPath", "/usr/bin/x-www-browser");
		userProperties.setProperty("graphAutoSaveLoad", "false");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				userProperties.load(in);
			} catch (IOException e) {
				// An unreadable file leaves the defaults in force; the next write replaces it.
				System.err.println("Cannot read preferences " + file + ": " + e);
			}
		}
	}

	public static synchronized UserPreferences getInstance() {
		if (instance == null) {
			instance = new UserPreferences();
		}
		return instance;
	}

	/**
	 * The live preferences; changes are kept on disk by write().
	 */
	public Properties getUserProperties() {
		return userProperties;
	}

	public String getWorkingDirectory() {
		return userProperties.getProperty("workingDir");
	}

	/**
	 * The full path of the preferences file.
	 */
	public String getPropertyFilename() {
		return file.getPath();
	}

	public synchronized void write() throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			userProperties.store(out, "PerfMon preferences");
		}
	}
}
