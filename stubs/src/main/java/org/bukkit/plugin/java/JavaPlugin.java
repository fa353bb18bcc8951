// Stand-in for the Bukkit API: the base of a plug-in's main class, named from its plugin.yml.
package org.bukkit.plugin.java;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public abstract class JavaPlugin {
	private Logger logger;

	/** Called by JavaPluginLoader once it has created the plug-in. */
	final void init(String name) {
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(System.out);
				}
			}

			@Override
			public void flush() {
				System.out.flush();
			}

			@Override
			public void close() {
			}
		});
	}

	public Logger getLogger() {
		return logger;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
