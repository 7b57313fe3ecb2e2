package com.rennemex.perfmon;

import com.rennemex.util.UserPreferences;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's graph options, kept in a properties file beside the user preferences file under the
 * keys GraphOptionsDialog reads and writes. Colours are stored as hex ARGB, as
 * Integer.toHexString(color.getRGB()) gives them.
 */
public class GraphOptionsFile {
	private static final String FILE_NAME = ".perfmon-graph.properties";

	private static GraphOptionsFile instance;

	private final File file;
	private Properties properties;

	private GraphOptionsFile() {
		File preferences = new File(UserPreferences.getInstance().getPropertyFilename());
		file = new File(preferences.getParentFile(), FILE_NAME);
	}

	public static synchronized GraphOptionsFile getInstance() {
		if (instance == null) {
			instance = new GraphOptionsFile();
		}
		return instance;
	}

	/**
	 * Returns the live properties, read from the file on the first call. Keys the file lacks keep
	 * the dialog's defaults.
	 */
	public synchronized Properties getUserGraphProperties() {
		if (properties == null) {
			properties = defaults();
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
				} catch (IOException e) {
					// An unreadable file leaves the defaults in use; the next write replaces it.
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

	public String getGraphOptionsString(String key) {
		return getUserGraphProperties().getProperty(key);
	}

	/**
	 * Opaque colours such as "ffffff00" are past the int range, so the value is parsed as a long
	 * and narrowed back to the ARGB int.
	 */
	public int getGraphOptionsColor(String key) {
		return (int) Long.parseLong(getGraphOptionsString(key), 16);
	}

	public synchronized void write() throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			getUserGraphProperties().store(out, VendorProperties.getFrameTitle() + " graph options");
		}
	}

	public String getPropertyFilename() {
		return file.getPath();
	}

	// These equal GraphOptionsDialog's field defaults.
	private static Properties defaults() {
		Properties p = new Properties();
		p.setProperty("showBytesCheck", "true");
		p.setProperty("showTotalBytesCheck", "true");
		p.setProperty("showTotalBytesColor", hex(Color.yellow));
		p.setProperty("showTotalTxBytesCheck", "false");
		p.setProperty("showTotalTxBytesColor", hex(Color.magenta));
		p.setProperty("showTotalRxBytesCheck", "false");
		p.setProperty("showTotalRxBytesColor", hex(Color.green));
		p.setProperty("showFramesCheck", "false");
		p.setProperty("showTotalFramesCheck", "false");
		p.setProperty("showTotalFramesColor", hex(Color.blue));
		p.setProperty("showTotalTxFramesCheck", "false");
		p.setProperty("showTotalTxFramesColor", hex(Color.pink));
		p.setProperty("showTotalRxFramesCheck", "false");
		p.setProperty("showTotalRxFramesColor", hex(Color.white));
		p.setProperty("showErrorsCheck", "false");
		p.setProperty("showErrorsColor", hex(Color.red));
		p.setProperty("showGridCheck", "true");
		p.setProperty("showGridColor", hex(Color.white));
		p.setProperty("gridBackgroundColor", hex(Color.black));
		return p;
	}

	private static String hex(Color color) {
		return Integer.toHexString(color.getRGB());
	}
}
