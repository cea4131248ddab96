/*
 * Logs simulator messages to a file and mirrors them into a Swing text area. Each network layer
 * has its own level, from 510 to 560. getLogger registers one instance per name with the
 * LogManager. log writes through the file handler and then appends to the shared text area, except
 * for packet messages. setLogFilePath swaps the file handler on every registered NetSimLogger;
 * setTextArea must be called before the first non-packet message, because log appends to the text
 * area without a null check.
 */
package info.collide.plugins.netsim.logger;

import java.io.File;
import java.util.Enumeration;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JTextArea;

public class NetSimLogger extends Logger {

	/**
	 * The values lie between FINE (500) and CONFIG (700), rising from link (510) to packet (560).
	 */
	private static final NetSimLevel LINK 			= new NetSimLevel("LINK", 510);
	private static final NetSimLevel INTERNET 		= new NetSimLevel("INTERNET", 520);
	private static final NetSimLevel TRANSPORT 		= new NetSimLevel("TRANSPORT", 530);
	private static final NetSimLevel APPLICATION 	= new NetSimLevel("APPLICATION", 540);
	private static final NetSimLevel INFO 			= new NetSimLevel("INFO", 550);
	private static final NetSimLevel PACKET			= new NetSimLevel("PACKET", 560);
	
	/**
	 * Static, and each constructor overwrites it, so it holds the most recently created handler.
	 */
	private static FileHandler fileHandler;
	private static JTextArea textArea;
	private static String logFilePath;

	public NetSimLogger(String name) {
		super(name, null);

		try {
			fileHandler = new FileHandler(System.getProperty("java.io.tmpdir") + File.separatorChar +"NetworkSimulator.log");
			fileHandler.setFormatter(new SimpleFormatter());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the handler could not be opened, fileHandler keeps its previous value, which is null
		// for the first logger, and that value is what gets added.
		addHandler(fileHandler);
		setLevel(Level.ALL);
		// Keeps messages away from the root logger's handlers, so output goes only to the file and
		// the text area.
		setUseParentHandlers(false);
	}

	public static NetSimLogger getLogger(String name) {
		LogManager m = LogManager.getLogManager();
		Object o = m.getLogger(name);

		// Only the first call for a name creates a logger; later calls return the registered one,
		// and the cast assumes it is a NetSimLogger.
		if (o == null)
			m.addLogger(new NetSimLogger(name));

		NetSimLogger l = (NetSimLogger) m.getLogger(name);
		return l;
	}

	
	// Loggt eine Nachricht mit dem Level der jeweiligen Schicht
	
	public void logPacket(String msg) {
		log(PACKET, msg);
	}
	
	public void logInfo(String msg) {
		log(INFO, msg);
	}
	
	public void logApplication(String msg) {
		log(APPLICATION, msg);
	}

	public void logTransport(String msg) {
		log(TRANSPORT, msg);
	}

	public void logInternet(String msg) {
		log(INTERNET, msg);
	}

	public void logLink(String msg) {
		log(LINK, msg);
	}

	
	// Schreibt Log Nachricht in die Log-Datei sowie (außer Paket-Nachrichten) in die GUI Textarea
	
	@Override
	public void log(Level level, String msg) {
		super.log(level, msg);
		
		// Packet messages go only to the file. The test compares intValue, so any level with value
		// 560 counts as a packet level.
		if(level.intValue() != PACKET.intValue()) {
			// The constructor sets the level to ALL, so every non-packet message passes this check
			// unless setLevel is called later.
			if(level.intValue() >= getLevel().intValue()) {
				textArea.append(msg);
				textArea.append(System.getProperty("line.separator"));
			}
		}
	}

	public static JTextArea getTextArea() {
		return textArea;
	}

	public static void setTextArea(JTextArea textArea) {
		NetSimLogger.textArea = textArea;
	}

	public static String getLogFilePath() {
		return logFilePath;
	}

	public static void setLogFilePath(String logFilePath) {
		NetSimLogger.logFilePath = logFilePath;
		
		try {
			// The new handler is created first. If that throws, the old handlers stay attached and
			// only the path field has changed.
			fileHandler = new FileHandler(logFilePath);
			fileHandler.setFormatter(new SimpleFormatter());
			Enumeration<String> names = LogManager.getLogManager().getLoggerNames();
			while (names.hasMoreElements()) {
				Logger l = LogManager.getLogManager().getLogger(names.nextElement());
				if (l instanceof NetSimLogger) {
					// Every FileHandler on each NetSimLogger is closed and replaced by the single
					// new handler, so all of them then write to the same file.
					for (Handler h : l.getHandlers()) {
						if (h instanceof FileHandler) {
							l.removeHandler(h);
							h.close();
						}
					}
					l.addHandler(fileHandler);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
