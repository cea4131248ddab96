/*
 * Checked exception that carries the underlying cause of a failed configuration read or write.
 */
package info.collide.freestyler.general.pluginloader;

public class PluginConfigurationException extends Exception
{

	public PluginConfigurationException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
