package info.collide.mm.syfi.util;

import info.collide.mm.syfi.core.SyFiParameters;
import info.collide.mm.syfi.core.SyFiTable;
import info.collide.mm.syfi.core.SyFile;
import info.collide.mm.syfi.core.SyFileModel;
import info.collide.mm.syfi.core.SyFiniser;
import info.collide.mm.syfi.syncrules.FileRule;
import info.collide.mm.syfi.syncrules.RuleContainer;
import info.collide.mm.syfi.syncrules.TreeRule;
import info.collide.mm.sync.SyncTree;
import info.collide.user.User;
import info.collide.util.UniqueID;
import info.collide.xml.parsers.BindingParser;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.ListIterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Offers help-functionalities for syFi.
 */
public class SyFitility 
{
	/** The SyFi Utility Class. */
	public static final String CSTR = "SyFitility";
	
	/** The one and only Tree-selection-chooser. */
	public static JFileChooser chooser = null;
	
	/** The FileFilter which is associated with the JFileChooser. */
	public static SyFileFilter filter = null;

	/** The default merge algorithm. */
	public static final String DEFAULT_MERGE_ALGORITHM = "3dm";
	
	/** The currently selected merge algorithm. */
	public static String selectedAlgorithm = DEFAULT_MERGE_ALGORITHM;
	
	/** The MergeAlgorithm used by syFi to merge two different SyncTrees. */
	public static MergeAlgorithm merger = new ExampleMerger();
	
	/**
	 * Initialises the static instance of the JFileChooser. 
	 * The file-filter is set to decide on suitable documents by checking for the
	 * extensions known to the RuleContainer.
	 */
	public static void initFilter() 
	{
		// A new filter is built on every call, so settings made by the select methods do not carry
		// over between initialisations.
		filter = new SyFileFilter();
		// Extensions are refreshed before the filter is attached, so the chooser reflects the
		// rules currently in the RuleContainer.
		RuleContainer.updateExtensions();
		// The chooser is created once and reused, keeping the last directory and selection mode
		// across dialogs.
		if (chooser == null)
		{
			chooser = new JFileChooser();
		}
		chooser.setFileFilter(filter);
		// With the accept-all filter disabled, the user can only pick entries the SyFileFilter
		// accepts.
		chooser.setAcceptAllFileFilterUsed(false);
	}
	
	/**
	 * This method opens a JFileChooser instance and lets the user choose a single
	 * directory or file for sychronisation. 
	 * @param parent specifies the parent-component which is calling this method
	 * @param syncedFilesOnly if this parameter is set to true, only files which are
	 * synced with syFi will be selected-able. (use this option for SyFi unsychronisation).
	 * @return the File which was selected by the user. null is returned if there was an
	 * aboard or it does not exist, 
	 */
	public static File selectLocalFile(Component parent, boolean syncedFilesOnly)
	{
		// Must run after initFilter, since filter and chooser are static and start out null.
		filter.setFilePolicy(syncedFilesOnly);
		filter.setTreeCheckPolicy(false);
		String userdir = User.getInstance().getProperty("shared");
	
		// Every dialog opens in the user's "shared" directory, whatever was browsed last time.
		chooser.setCurrentDirectory(new File(userdir));
		chooser.setMultiSelectionEnabled(false);
		int returnVal = chooser.showOpenDialog(parent);
		File f = null;
		if ( returnVal == JFileChooser.APPROVE_OPTION) 
		{
			f = chooser.getSelectedFile();
		}
		if (f == null) 
		{
			System.out.println("no file selected");
			return null;
		} 
		return f;
	}	
	
	/**
	 * This method opens a JFileChooser instance and lets the user choose a file or directory
	 * with the filter set to check file trees. The chooser starts two levels above the
	 * shared directory.
	 * @param parent specifies the parent-component which is calling this method
	 * @param selectionMode specifies the kind of files which can be selected e.g. DIRECTORIES_ONLY
	 * or FILES_AND_DIRECTORIES
	 * @return the File which was selected by the user. null is returned if there was an
	 * aboard or it does not exist, 
	 */
	public static File selectFileTree(Component parent, int selectionMode)
	{
		filter.setFilePolicy(false);
		filter.setTreeCheckPolicy(true);
		File newcurrent = new File(User.getInstance().getProperty("shared"));
		// Climbs to the parent of "shared", then one further level if one exists, so a shared path
		// directly under a root stops one level up.
		newcurrent = newcurrent.getParentFile();
		if (newcurrent.getParentFile() != null) newcurrent = newcurrent.getParentFile();
		chooser.setCurrentDirectory(newcurrent);
		// The selection mode stays set on the shared chooser afterwards, so a later
		// selectLocalFile call inherits it.
		chooser.setFileSelectionMode(selectionMode);
		int returnVal = chooser.showOpenDialog(parent);
		File f = null;
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			f = chooser.getSelectedFile();
		}
		if (f == null) 
		{
			System.out.println("no file selected");
			return null;
		}
		return f;
	}
	
	/**
	 * Returns the TreeRule, which contains a Tree pointing to a specified file. (searches 
	 * the whole RuleContainer tree if no TR is specified). 
	 * @param absolute the File to be searched for
	 * @param rule the rule that should be scanned. 
	 * @param exclude the UniqueID-Instance that should be excluded from Rule-searching.
	 * @param absToRel if true, the file is compared against the relative path of the rule's tree only
	 * @return the TreeRule which contains a Tree pointing to the specified file.
	 * If the same file is contained in more than one rule, the first encountered 
	 * rule is returned
	 */
	public static TreeRule getFileIsTreeRule(File absolute, TreeRule rule, UniqueID exclude, boolean absToRel)
	{
		if (absolute == null)return null;
		TreeRule result = null;
		// With no rule given, every TreeRule is tried through a recursive call with that rule, and
		// the first match wins.
		if ( rule == null ) // search whole tree
		{  
			HashMap rules = RuleContainer.getRulesByClass("TreeRule");
			Object keys[] = rules.keySet().toArray();
			for (int i = 0; i < keys.length; i++) 
			{
				// Ids are compared by their string form, so an excluded rule is skipped even when
				// its key is a different object.
				if ( exclude == null || ! keys[i].toString().equals(exclude.toString()) )
				{
					rule = (TreeRule) RuleContainer.getRule(keys[i].toString());
					if ( rule != null ) 
					{
						result = getFileIsTreeRule(absolute, rule, exclude, absToRel);
					}
					if ( result != null ) return result;
				}
			}
		} 
		else
		{ // compare against the given rule
			// The rule's tree location is its base path joined with the model's relative path;
			// File.equals compares paths, not file contents.
			File rulefile = new File(rule.getPath().getAbsolutePath() + File.separator + rule.getTree().getModel().getRelative() );
			// In absToRel mode only the relative path is compared, so absolute must also be given
			// as that relative path to match.
			if (absToRel) rulefile = new File(rule.getTree().getModel().getRelative() );
			if (absolute.equals(rulefile)) 
			{
				return rule;
			}
		}
		return result;
	}
	
	/**
	 * Checks if the specified absolute file is contained as Tree in one SyFi-TreeRule inside the 
	 * Rules folder. (similar calls: see above)
	 * @param absolute the file to be searched for
	 * @return true if the specified file is contained in a Tree of the RuleContainer, false otherwise
	 */
	public static boolean fileIsTreeRule(File absolute, TreeRule rule, UniqueID exclude)
	{
		return(fileIsTreeRule(absolute, rule, exclude, false));
	}
	
	/**
	 * Checks if the specified absolute file is contained as Tree in one SyFi-TreeRule inside the 
	 * Rules folder. (similar calls: see above).
	 * @param absolute the file to be searched for
	 * @return true if the specified file is contained in a Tree of the RuleContainer, false otherwise
	 */
	public static boolean fileIsTreeRule(File absolute, TreeRule rule, UniqueID exclude, boolean absToRel)
	{
		if (absolute == null) return false;
		TreeRule found = getFileIsTreeRule(absolute, rule, exclude, absToRel);
		// Any matching rule counts; a null file gives false without searching.
		return (found != null) ? true : false ;
	}
	
	/**
	 * Reads the meta data of the model contained in the specified SyFile
	 * and shows it in a message dialog.
	 * @param file the SyFile which should be echoed.
	 * @param parent the parent component of the dialog.
	 */
	public static void echoFileInfo(SyFile file, Component parent)
	{
		if (file != null)
		{
			SyFileModel model = file.getModel();
			// This result is discarded; the meta file is fetched again on the next line.
			model.getMetaFile();
			String info = file.getModel().getMetaFile().readMetaData();
			JOptionPane.showMessageDialog(parent, info);
		}
	}
	
	/**
	 * Retrieves a configured BindingParser instance. 
	 * @return the configured BP.
	 * @throws ParserConfigurationException on XML Parsing error.
	 */
	public static BindingParser configureParser() throws ParserConfigurationException 
	{
		BindingParser parser = new BindingParser();
		// Every configured package prefix is registered, in the order listed in SyFiParameters.
		for (int i = 0; i < SyFiParameters.PACKAGE_PREFIXES.length; i++) 
		{
			parser.addPackagePrefix(SyFiParameters.PACKAGE_PREFIXES[i]);
		}
		return parser;
	}
	
	/**
	 * Synchronises recursively all documents which are SyFi-enabled in a given 
	 * tree. 
	 * @param tree the tree to check for syncing.
	 * @return true whether the specified tree can be synced and could be transfered
	 * to the repository without errors. 
	 */
	public static boolean syncThisTree(SyFile tree)
	{
		// Directories always pass this check; plain files only when their extension is granted.
		if ( ! tree.isDir() && ! SyFileFilter.extensionGranted(tree.getFile()) )
		{
			return false;
		}
		// first, sync Tree-rule w.r.t. the File-Rules
		if (!RuleContainer.syncThisTree(tree.getFile(), null) ) 
		{
			return false;
		}
		// now, sync the File
		FileRule frule = new FileRule(tree.getModel().getFileRule());
		// A freshly constructed object is never null, so syncFile always runs here.
		if (frule!=null)
		{
			if (!frule.syncFile())
			{
				return false;
			}			
		}
		return true;
	}

	/**
	 * Searches the given File in the container tree and invokes syncThisTree(SyFile)
	 * on the result.
	 * @see syncThisTree(SyFile)
	 * @param absolute the File (contained by repository) which is to be synchronized
	 * @return true, if the given absolute file can bee synched and could successfully 
	 * be stored within the repository
	 */
	public static boolean syncThisFile(File absolute)
	{
		SyFile file = null;
		try 
		{ // search by the full path
			// A null haystack makes searchFile read the whole container tree; full paths are
			// compared, not names only.
			file = SyFitility.searchFile(null, absolute, true, false);
		} 
		catch (SyFiException e) 
		{
			return false;
		}
		if ( file != null ) 
		{
			return syncThisTree(file);
		} 
		else
		{
			return false;
		}
	}

	/**
	 * Looks recursively for a file in a given synctree. Search is done by either comparing
	 * the file names or absoulte pathes only. 
	 * @param haystack the SyncTree containing the file to look for
	 * @param absolute the file to look for.
	 * @param recursive if true, a recursive depth first search is made for the given file
	 * @param fileNameOnly if true, the search will look for the entire filename of the
	 * absolute file parameter only. If false, the comparison also takes the parent-directory 
	 * of the file 
	 * @return the SyFile which could be found in the given SyncTree
	 * @throws SyFiException whether the container tree cannot be read or no file
	 * to search for is given
	 */
	public static SyFile searchFile(SyncTree haystack, File absolute, boolean recursive, boolean fileNameOnly) throws SyFiException
	{
		if ( absolute == null )
		{
			throw new SyFiException("no file passed to be searched for"); 
		}		
		if ( haystack == null )
		{
			// The container tree is read from the server only at the top level; recursive calls
			// always pass a subtree.
			haystack = SyFiniser.getClient().readSyncTree(SyFiTable.getLabel());
		}
		if ( haystack == null )
		{
			throw new SyFiException("no search-SyncTree passed or containertree cannot be read");
		}
		boolean searchChildren = recursive;
		SyFile result = null;
		SyFileModel model = null;
		if ( haystack.getObject() instanceof SyFileModel )
		{
			model = (SyFileModel) haystack.getObject();
			// All three comparisons ignore case, so paths differing only in letter case are
			// treated as the same file.
			String modelpath = (model.getAbsolutePath()).toLowerCase();
			// The replica path is matched even in fileNameOnly mode, so a file at its place under
			// "shared" is always found.
			String replicapath = (User.getInstance().getProperty("shared") + model.getRelative()).toLowerCase();
			String abspath = absolute.getAbsolutePath().toLowerCase();
			if ( ( ! fileNameOnly && modelpath.equals(abspath) ) || (replicapath.equals(abspath)) || 
					(fileNameOnly && (model.getFile().getName().toLowerCase().equals(absolute.getName().toLowerCase())) ) )
			{
				result = new SyFile(model);
				result.setLabel(haystack.getLabel());
				return result;
			}
		}
		else
		{ // continue, if this is a root
			// Nodes without a SyFileModel are treated as grouping nodes and are always descended
			// into, even when recursive is false.
			searchChildren = true;
		}
		if ( searchChildren && result == null )
		{
			ListIterator children = haystack.elements();
			if (children != null)
			{
				while (children.hasNext())
				{
					SyncTree tree = (SyncTree) children.next();
					// Depth-first search: the first match in child order is returned, and later
					// duplicates are never seen.
					result = searchFile(tree, absolute, recursive, fileNameOnly);
					if ( result != null ) return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Merges two files with a previously selected merge algorithm (the selected algorithm is by
	 * default "ExampleMerger").
	 * @param file1 the first file
	 * @param file2 the second file
	 * @return a byte[] object with the merged content.
	 */
	public static byte[] mergeFiles(File file1, File file2)
	{
		return merger.mergeFiles(file1, file2);
	}

	/**
	 * Choose your preferred merge algorithm and pass its class name to this method.
	 * Only algorithms listed as known merge algorithms are used.
	 * Important: the merge algorithm must have a parameterless constructor!
	 * @param algorithm the class name of the merging algorithm
	 */
	public static void selectMergeAlgorithm(String algorithm) throws SyFiException
	{
		try 
		{
			// Only names listed in KNOWN_MERGE_ALGORITHMS are loaded; an unknown name leaves the
			// current merger unchanged and throws nothing.
			for (int i = 0; i < SyFiParameters.KNOWN_MERGE_ALGORITHMS.length; i++) 
			{
				// A null algorithm throws here, and the catch reports it as a missing class.
				if (algorithm.equals(SyFiParameters.KNOWN_MERGE_ALGORITHMS[i]))
				{
					Class mergerClass = Class.forName(algorithm);
					Constructor con = mergerClass.getConstructor();
					// The merger is replaced only after the instance is built, so a failing
					// constructor keeps the previous algorithm.
					merger = (MergeAlgorithm) con.newInstance();
				}
			}
		}
		catch (Exception e) 
		{
			throw new SyFiException("Class " + algorithm + " or parameter-free constructor not found");
		}
	}
	
}
