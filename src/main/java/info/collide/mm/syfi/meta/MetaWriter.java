package info.collide.mm.syfi.meta;

import info.collide.mm.syfi.core.SyFiParameters;
import info.collide.mm.syfi.core.SyFile;
import info.collide.mm.syfi.util.SyFiException;
import info.collide.xml.parsers.BindingParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes the MetaFile entries of files into the meta file
 * (SyFiParameters.META_FILE_NAME.META_FILE_EXTENSION) of their directory,
 * the counterpart of MetaReader.
 */
public class MetaWriter
{
	public static final String	CSTR = "MetaWriter";

	/**
	 * Writes (adds or replaces) the meta data of the SyFile.
	 */
	public static void writeFile(SyFile file) throws SyFiException
	{
		writeFile(file.getModel().getMetaFile(), new File(file.getModel().getAbsolutePath()));
	}

	/**
	 * Writes (adds or replaces) the meta data of the file at the absolute path.
	 */
	public static void writeFile(MetaFile meta, File absolute) throws SyFiException
	{
		// Both arguments are checked before getParentFile is called, so a missing argument ends in
		// a SyFiException rather than a NullPointerException.
		if (meta == null || absolute == null)
			throw new SyFiException("no meta data or file passed for writing MetaFile");
		File dir = absolute.getParentFile();
		MetaRoot root = readOrCreateRoot(dir);
		// An existing entry is replaced. The entry is appended only when updateChild reports it
		// did not update one.
		if (!root.updateChild(meta))
			root.addChild(meta);
		writeRoot(root, dir);
	}

	/**
	 * Removes the meta data of the file at the absolute path.
	 */
	public static void deleteFile(File absolute) throws SyFiException
	{
		File dir = absolute.getParentFile();
		// With no meta file in the directory there is nothing to remove, so none is created.
		if (!metaFile(dir).isFile())
			return;
		MetaRoot root = MetaReader.readRoot(dir);
		root.removeChild(absolute.getName());
		writeRoot(root, dir);
	}

	private static File metaFile(File dir)
	{
		return new File(dir.getAbsolutePath() + File.separator + SyFiParameters.META_FILE_NAME + "."
			+ SyFiParameters.META_FILE_EXTENSION);
	}

	private static MetaRoot readOrCreateRoot(File dir) throws SyFiException
	{
		if (metaFile(dir).isFile())
			return MetaReader.readRoot(dir);
		// A directory without a meta file starts from an empty root, so the first write creates
		// the file.
		return new MetaRoot();
	}

	private static void writeRoot(MetaRoot root, File dir) throws SyFiException
	{
		File file = metaFile(dir);
		try
		{
			// The directory must exist before FileOutputStream opens the file inside it.
			dir.mkdirs();
			Document doc = new BindingParser().newDocument();
			root.writeToXMLTree(doc);
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try
			{
				Transformer trans = TransformerFactory.newInstance().newTransformer();
				trans.transform(new DOMSource(doc), new StreamResult(out));
			} finally
			{
				// Closed in finally, so the file handle is released even when the transform fails.
				out.close();
			}
		} catch (Exception e)
		{
			// Parser, transformer and I/O failures are all reported with the target path.
			throw new SyFiException("could not write meta data to " + file, e);
		}
	}
}
