// Stand-in for the Bukkit API: loads a plug-in jar, or a folder laid out like one, by its plugin.yml.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Properties;

public final class JavaPluginLoader {
	private JavaPluginLoader() {
	}

	/**
	 * Opens the jar with a class loader of its own, reads the flat key: value lines of its
	 * plugin.yml, creates the main class and names it; enabling it is left to the caller.
	 */
	public static JavaPlugin load(Path jar) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, JavaPlugin.class.getClassLoader());
		URL description = loader.findResource("plugin.yml");
		if (description == null) {
			throw new IOException("no plugin.yml in " + jar);
		}
		Properties properties = new Properties();
		try (InputStream in = description.openStream()) {
			properties.load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(properties.getProperty("main")).getDeclaredConstructor().newInstance();
		plugin.init(properties.getProperty("name"));
		return plugin;
	}
}
