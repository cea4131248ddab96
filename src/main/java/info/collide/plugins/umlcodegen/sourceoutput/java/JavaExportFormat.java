/*
 * Generates one Java source file per class, interface or object node of a UML graph.
 * exportUMLGraph walks the graph's nodes and hands each model object to writeClass, writeInterface
 * or writeObject. Each of these builds the whole file text in a StringBuilder from lines made by
 * getAttributeString, getAssociationString and getOperationString, then writes it to
 * path/name.java, replacing any existing file. Every type passes through
 * getMultiplicityTypeString, which sets the instance field importList when it produces a List
 * type. Each write method clears that flag first and reads it only once the text is complete, so
 * files must be written one after another.
 */
package info.collide.plugins.umlcodegen.sourceoutput.java;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.Association.NavigationKind;
import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.Class;
import info.collide.plugins.umlcodegen.model.Interface;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.plugins.umlcodegen.model.Parameter;
import info.collide.plugins.umlcodegen.model.UMLObject;
import info.collide.plugins.umlcodegen.model.VisibilityKind;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectNode;
import info.collide.plugins.umlcodegen.sourceoutput.AbstractExportFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

/**
 * Export format processor for Java Source Code
 * 
 */
public class JavaExportFormat extends AbstractExportFormat {

	/**
	 * Contructor for JavaExportFormat
	 */
	public JavaExportFormat() {
		// Caption shown in the export format table and returned by toString; the extension names
		// the kind of file this format produces.
		caption = "Java Source";
		fileExtensions = new String[] { ".java" };		
	}

	@Override
	public String[] exportUMLGraph(String path, JGraph inGraph) throws IOException {

		// Nodes of any other kind are skipped. Each node's model is cast to the model class
		// matching its node class.
		Node[] nodeArray = inGraph.getNodeArray();
		for (Node n : nodeArray) {
			if (n instanceof UMLClassNode) {
				writeClass(((UMLClassModel)n.getModel()).getClassObject(), path);
			} else if (n instanceof UMLInterfaceNode){
				writeInterface(((UMLInterfaceModel)n.getModel()).getInterfaceObject(), path);
			} else if (n instanceof UMLObjectNode){
				writeObject(((UMLObjectModel)n.getModel()).getClassObject(), path);
			}
		}
		
		// Always returns null; the written files are not reported back to the caller.
		return null;
	}
	
	/**
	 * Enumeration item mapping the source of an association
	 */
	private enum AssociationSide {
		/**
		 * Selects which end of an association a field describes. startingSide writes the field
		 * held by the starting element, typed as the ending element; endingSide writes the
		 * reverse.
		 */
		startingSide, endingSide
	}
	
	/**
	 * Per-file flag, set by getMultiplicityTypeString whenever a List type is emitted. It is reset
	 * at the start of each write method and read just before writing, to decide whether to add the
	 * List import.
	 */
	private boolean importList;
	
	/**
	 * Same layout as writeClass (Java has no objects, so it is written as a class) but with no
	 * operations; attributes and associations use the same navigation rules.
	 */
	private void writeObject(UMLObject object, String path, String javaPackage) throws IOException {
		// The file name is path, a separator, optional package folders, then the element name plus
		// .java. The two-argument overload called from exportUMLGraph passes a null package, so
		// the file goes directly into path.
		StringBuilder filename = new StringBuilder(path);
		importList = false;
		filename.append(File.separator);
		
		if (javaPackage != null) {
			filename.append(javaPackage.replaceAll(".", File.separator));
			filename.append(File.separator);
		}
		filename.append(object.getName());
		filename.append(".java");
		
		File outputFile = new File(filename.toString());
		
		// Opens the file for overwrite; the target folder must already exist or FileWriter throws
		// IOException.
		BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile, false));
		int openBraces = 0;
		StringBuilder stringWorker = new StringBuilder();
		
		//build definition
		stringWorker.append("public ");
		if (object.isAbstract()){
			stringWorker.append("abstract ");
		}
		stringWorker.append("class ");
		stringWorker.append(object.getName());
		// Only the first generalization is emitted, since a Java class has one superclass.
		if (object.getSuperClass().size() > 0) {
			stringWorker.append(" extends ");
			stringWorker.append(object.getSuperClass().get(0).getName());
		}
		if (object.getRealizedInterfaces().size() > 0) {
			stringWorker.append(" implements ");
			Iterator<Interface> ifaceIter = object.getRealizedInterfaces().iterator();
			// Joins names with ", ", so A and B give "implements A, B". The size check above
			// ensures the first next() call has an element.
			while(true) {
				stringWorker.append(ifaceIter.next().getName());
				if (ifaceIter.hasNext()) stringWorker.append(", ");
				else break;
			}			
		}
		stringWorker.append(" {\n");
		
		// openBraces is the indentation depth; members are written at depth 1, which is one tab.
		openBraces++;
		
		//write attributes
		for (Attribute att : object.getOwnedAttributes()) {
			stringWorker.append('\n');
			stringWorker.append(getAttributeString(att, openBraces));
		}
		//write associations where this end is the owner
		for (Association assoc : object.getStartingAssociations()) {
			// Writes the field this element holds for the far end unless its own navigation is
			// forbidden, or it is not allowed while the far end is. With starting allowed, the
			// field is written. With starting neither allowed nor forbidden and ending allowed, it
			// is skipped here, and the ending loop puts the field on the other element instead.
			if (!assoc.getStartingElementNavigation().equals(NavigationKind.forbidden) &&
					(assoc.getStartingElementNavigation().equals(NavigationKind.allowed) || 
							!assoc.getEndingElementNavigation().equals(NavigationKind.allowed))) {
				stringWorker.append('\n');
				stringWorker.append(getAssociationString(assoc, AssociationSide.startingSide, openBraces));
			}
		}
		
		//write associations, where the far end is the owner
		for (Association assoc : object.getEndingAssociations()) {
			// A forbidden ending end never yields a field on this element.
			if (!assoc.getEndingElementNavigation().equals(NavigationKind.forbidden)) {
				// A self-association appears in both lists, and its starting field was handled
				// above. The ending field is added when the starting side is forbidden, or when
				// the ending side is allowed. The exception is both sides allowed with equal role
				// names, which would declare the same field twice.
				if (object.getStartingAssociations().contains(assoc)) {
					if (assoc.getStartingElementNavigation().equals(NavigationKind.forbidden)) {
						stringWorker.append('\n');
						stringWorker.append(getAssociationString(assoc, AssociationSide.endingSide, openBraces));
					} else if (assoc.getEndingElementNavigation().equals(NavigationKind.allowed) &&
							!(assoc.getStartingElementNavigation().equals(NavigationKind.allowed) &&
									assoc.getStartingRoleName().equals(assoc.getEndingRoleName()))) {
						// both ends allowed: the ending field is written too, unless it would
						// repeat the starting field's name
						stringWorker.append('\n');
						stringWorker.append(getAssociationString(assoc, AssociationSide.endingSide, openBraces));
					} //else do nothing, because the starting side should make the correct guess
					
				} else {
					// skip only if the starting side alone is allowed
					if (assoc.getEndingElementNavigation().equals(NavigationKind.allowed) ||
							!assoc.getStartingElementNavigation().equals(NavigationKind.allowed)) {
						stringWorker.append('\n');
						stringWorker.append(getAssociationString(assoc, AssociationSide.endingSide, openBraces));
					}
				}
			}
		}
		
		stringWorker.append("\n}");
		openBraces--;
		
		if (importList) {
			// Prepended only now, because the flag is known only after every type has been
			// formatted; the file then starts with the import and a blank line.
			stringWorker.insert(0, "import java.util.List;\n\n");
		}
		
		writer.append(stringWorker.toString());
		writer.flush();
		writer.close();
	}
	
	private void writeObject(UMLObject object, String path) throws IOException {
		writeObject(object, path, null);
	}
	
	/**
	 * Same file layout and association rules as writeObject, followed by method stubs for owned
	 * and realized operations.
	 */
	private void writeClass(Class clazz, String path, String javaPackage) throws IOException {
		StringBuilder filename = new StringBuilder(path);
		importList = false;
		filename.append(File.separator);
		
		if (javaPackage != null) {
			filename.append(javaPackage.replaceAll(".", File.separator));
			filename.append(File.separator);
		}
		filename.append(clazz.getName());
		filename.append(".java");
		
		File outputFile = new File(filename.toString());
		
		BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile, false));
		int openBraces = 0;
		StringBuilder stringWorker = new StringBuilder();
		
		//build definition
		stringWorker.append("public ");
		if (clazz.isAbstract()){
			stringWorker.append("abstract ");
		}
		stringWorker.append("class ");
		stringWorker.append(clazz.getName());
		if (clazz.getSuperClass().size() > 0) {
			stringWorker.append(" extends ");
			stringWorker.append(clazz.getSuperClass().get(0).getName());
		}
		if (clazz.getRealizedInterfaces().size() > 0) {
			stringWorker.append(" implements ");
			Iterator<Interface> ifaceIter = clazz.getRealizedInterfaces().iterator();
			while(true) {
				stringWorker.append(ifaceIter.next().getName());
				if (ifaceIter.hasNext()) stringWorker.append(", ");
				else break;
			}			
		}
		stringWorker.append(" {\n");
		
		openBraces++;
		
		//write attributes
		for (Attribute att : clazz.getOwnedAttributes()) {
			stringWorker.append('\n');
			stringWorker.append(getAttributeString(att, openBraces));
		}
		//write associations where this end is the owner
		for (Association assoc : clazz.getStartingAssociations()) {
			if (!assoc.getStartingElementNavigation().equals(NavigationKind.forbidden) &&
					(assoc.getStartingElementNavigation().equals(NavigationKind.allowed) || 
							!assoc.getEndingElementNavigation().equals(NavigationKind.allowed))) {
				stringWorker.append('\n');
				stringWorker.append(getAssociationString(assoc, AssociationSide.startingSide, openBraces));
			}
		}
		
		//write associations, where the far end is the owner
		for (Association assoc : clazz.getEndingAssociations()) {
			if (!assoc.getEndingElementNavigation().equals(NavigationKind.forbidden)) {
				if (clazz.getStartingAssociations().contains(assoc)) {
					if (assoc.getStartingElementNavigation().equals(NavigationKind.forbidden)) {
						stringWorker.append('\n');
						stringWorker.append(getAssociationString(assoc, AssociationSide.endingSide, openBraces));
					} else if (assoc.getEndingElementNavigation().equals(NavigationKind.allowed) &&
							!(assoc.getStartingElementNavigation().equals(NavigationKind.allowed) &&
									assoc.getStartingRoleName().equals(assoc.getEndingRoleName()))) {
						// both ends allowed: the ending field is written too, unless it would
						// repeat the starting field's name
						stringWorker.append('\n');
						stringWorker.append(getAssociationString(assoc, AssociationSide.endingSide, openBraces));
					} //else do nothing, because the starting side should make the correct guess
					
				} else {
					// skip only if the starting side alone is allowed
					if (assoc.getEndingElementNavigation().equals(NavigationKind.allowed) ||
							!assoc.getStartingElementNavigation().equals(NavigationKind.allowed)) {
						stringWorker.append('\n');
						stringWorker.append(getAssociationString(assoc, AssociationSide.endingSide, openBraces));
					}
				}
			}
		}
		
		//write operations
		for (Operation op : clazz.getOwnedOperations()) {
			stringWorker.append('\n');
			// isIfaceOperation is false, so non-abstract operations get a stub body.
			stringWorker.append(getOperationString(op, openBraces, false));
		}
		
		//write implemented operations from interfaces, except those the class already declares
		java.util.Set<String> signatures = new java.util.HashSet<String>();
		// Seeded with the class's own operations. This stops an interface operation with the same
		// name and parameter types from being written again, and also stops the same operation
		// inherited from two interfaces from being written twice. Return types are not part of the
		// key.
		for (Operation op : clazz.getOwnedOperations()) {
			signatures.add(getSignatureString(op));
		}
		for (Interface i : clazz.getRealizedInterfaces()) {
			for (Operation op : i.getOwnedOperations()) {
				if (!signatures.add(getSignatureString(op)))
					continue;
				stringWorker.append('\n');
				// Realized interface operations become stubbed methods in the class, keeping the
				// interface's visibility and abstract flag.
				stringWorker.append(getOperationString(op, openBraces, false));
			}
		}
		stringWorker.append("\n}");
		openBraces--;
		
		if (importList) {
			stringWorker.insert(0, "import java.util.List;\n\n");
		}
		
		writer.append(stringWorker.toString());
		writer.flush();
		writer.close();

	}
	
	private void writeClass(Class clazz, String path) throws IOException {
		writeClass(clazz, path, null);
	}
	
	private void writeInterface(Interface iface, String path, String javaPackage) throws IOException {
		StringBuilder filename = new StringBuilder(path);
		importList = false;
		filename.append(File.separator);
		
		if (javaPackage != null) {
			filename.append(javaPackage.replaceAll(".", File.separator));
			filename.append(File.separator);
		}
		filename.append(iface.getName());
		filename.append(".java");
		
		File outputFile = new File(filename.toString());
		
		BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile, false));
		int openBraces = 0;
		StringBuilder stringWorker = new StringBuilder();
		
		//build definition
		stringWorker.append("public ");
		stringWorker.append("interface ");
		stringWorker.append(iface.getName());
		// Only the first redefined interface is emitted after extends.
		if (iface.getRedefinedInterfaces().size() > 0) {
			stringWorker.append(" extends ");
			stringWorker.append(iface.getRedefinedInterfaces().get(0).getName());
		}
		stringWorker.append(" {\n");
		
		openBraces++;
		
		//write operation prototypes
		for (Operation op : iface.getOwnedOperations()) {
			stringWorker.append('\n');
			// Passing true makes every interface operation end in a semicolon with no body.
			stringWorker.append(getOperationString(op, openBraces, true));
		}
		
		openBraces--;
		stringWorker.append("\n}");
		
		if (importList) {
			stringWorker.insert(0, "import java.util.List;\n\n");
		}
		
		writer.append(stringWorker.toString());
		writer.flush();
		writer.close();

	}
	
	private void writeInterface(Interface iface, String path) throws IOException {
		writeInterface(iface, path, null);
	}
	
	/**
	 * Produces one indented field declaration. With package visibility, type int, bounds 0..1 and
	 * name count at depth 1, the result is a tab followed by "int count;" and a newline.
	 */
	private String getAttributeString(Attribute att, int openBraces) {
		StringBuilder stringWorker = new StringBuilder();
		for (int i=0; i< openBraces; i++)
			stringWorker.append('\t');
		
		//print visibility
		stringWorker.append(transformVisibilityString(att.getVisibility()));
		
		//type and multiplicity
		stringWorker.append(getMultiplicityTypeString(att.getType().getTypeString(), att.getLower(), att.getUpper()));
		stringWorker.append(' ');
		stringWorker.append(att.getName());
		stringWorker.append(';');
		stringWorker.append('\n');
		
		return stringWorker.toString();
	}

	
	private String getOperationString(Operation op, int openBraces, boolean isIfaceOperation) {
		StringBuilder stringWorker = new StringBuilder();
		for (int i=0; i< openBraces; i++)
			stringWorker.append('\t');
		
		//print visibility
		stringWorker.append(transformVisibilityString(op.getVisibility()));
		if (op.isAbstract()) {
			stringWorker.append("abstract ");
		}
		//type and multiplicity
		stringWorker.append(getMultiplicityTypeString(op.getType().getTypeString(), op.getLower(), op.getUpper()));
		stringWorker.append(' ');
		
		//operation name
		stringWorker.append(op.getName());
		stringWorker.append('(');
		
		//parameters
		Iterator<Parameter> paramIter = op.getOwnedParameters().iterator();
		while(paramIter.hasNext()) {
			Parameter p = paramIter.next();
			stringWorker.append(getMultiplicityTypeString(p.getType().getTypeString(), p.getLower(), p.getUpper()));
			stringWorker.append(' ');
			stringWorker.append(p.getName());
			if (paramIter.hasNext())
				stringWorker.append(", ");
		}
		
		stringWorker.append(')');
		if (op.isAbstract() || isIfaceOperation) {
			stringWorker.append(";");
		} else {
			stringWorker.append(" {\n");
			
			// Body lines sit one level deeper than the signature; the depth is restored before the
			// closing brace.
			openBraces++;
			for (int i=0; i< openBraces; i++)
				stringWorker.append('\t');
			stringWorker.append("//TODO: auto-generated method stub\n");
			// Any non-void return type gets a return of its default value: null for references,
			// false or 0 for primitive types written without a list multiplicity.
			if (!op.getType().getTypeString().equals("void")) {
				for (int i=0; i< openBraces; i++)
					stringWorker.append('\t');
				stringWorker.append("return ");
				// The default is looked up on the multiplicity-wrapped type. So int with bounds
				// 1..-1 becomes List<int> and returns null, while int with bounds 1..1 returns 0.
				stringWorker.append(getDefaultValueString(getMultiplicityTypeString(op.getType().getTypeString(), op.getLower(), op.getUpper())));
				stringWorker.append(";\n");
			}
			openBraces--;
			
			for (int i=0; i< openBraces; i++)
				stringWorker.append('\t');			
			stringWorker.append('}');
			stringWorker.append('\n');
			return stringWorker.toString();
		}
		
		return stringWorker.toString();
	}
	
	/**
	 * Field for one end of an association. startingSide uses the ending element's visibility, its
	 * name as the type, its bounds and its role name; endingSide uses the starting element's.
	 */
	private String getAssociationString(Association assoc,
			AssociationSide side, int openBraces) {
		StringBuilder stringWorker = new StringBuilder();
		for (int i=0; i< openBraces; i++)
			stringWorker.append('\t');
		
		if (side.equals(AssociationSide.startingSide)) {
			
			//print visibility
			stringWorker.append(transformVisibilityString(assoc.getEndingElementVisibility()));
			
			//type and multiplicity
			stringWorker.append(getMultiplicityTypeString(assoc.getEndingElement().getName(), assoc.getEndingElementLower(), assoc.getEndingElementUpper()));
			stringWorker.append(' ');
			// An empty role name falls back to an underscore plus the element name. For example,
			// element Order with bounds 0..-1 gives "List<Order> _Order;".
			if (assoc.getEndingRoleName().equals("")) {
				stringWorker.append('_');
				stringWorker.append(assoc.getEndingElement().getName());
			} else {
				stringWorker.append(assoc.getEndingRoleName());
			}
			stringWorker.append(";\n");
		} else {
			//print visibility
			stringWorker.append(transformVisibilityString(assoc.getStartingElementVisibility()));
			
			//type and multiplicity
			stringWorker.append(getMultiplicityTypeString(assoc.getStartingElement().getName(), assoc.getStartingElementLower(), assoc.getStartingElementUpper()));
			stringWorker.append(' ');
			if (assoc.getStartingRoleName().equals("")) {
				stringWorker.append('_');
				stringWorker.append(assoc.getStartingElement().getName());
			} else {
				stringWorker.append(assoc.getStartingRoleName());
			}
			stringWorker.append(";\n");
			
		}
		
		return stringWorker.toString();
	}

	/**
	 * Name and parameter types of an operation, e.g. "getName()" or "setName(String)".
	 */
	private String getSignatureString(Operation op) {
		// Every parameter type is followed by a comma, so setName(String name) gives
		// "setName(String,)". Results are only compared with other results of this method, so the
		// format just has to be consistent.
		StringBuilder sb = new StringBuilder(op.getName()).append('(');
		for (Parameter p : op.getOwnedParameters()) {
			sb.append(getMultiplicityTypeString(p.getType().getTypeString(), p.getLower(), p.getUpper())).append(',');
		}
		return sb.append(')').toString();
	}

	/**
	 * The default value of a Java type, as source text.
	 */
	private String getDefaultValueString(String typeString) {
		// Matches exact primitive names only; anything else, including List<...> and wrapper
		// types, yields null.
		if (typeString.equals("boolean"))
			return "false";
		if (typeString.equals("byte") || typeString.equals("short") || typeString.equals("int")
				|| typeString.equals("long") || typeString.equals("char") || typeString.equals("float")
				|| typeString.equals("double"))
			return "0";
		return "null";
	}

	/**
	 * Package visibility, or none, yields no modifier, others the modifier followed by a space
	 */
	private String transformVisibilityString(VisibilityKind v){
		// Any other kind uses the enum constant's toString as the modifier text.
		return v == null || v == VisibilityKind.pakage ? "" : v.toString()+' ';
	}
	
	private String getMultiplicityTypeString(String typeString, int lower, int upper) {
		StringBuilder stringWorker = new StringBuilder();
		
		//if upper > 1 or <0 in case symbol *
		if (((lower == 1) || (lower == 0)) && (upper == 1)) {
			stringWorker.append(typeString);
		} else {
			importList = true;
			stringWorker.append("List<"); //List of Type Objects
			stringWorker.append(typeString);
			stringWorker.append('>');
		}
		
		return stringWorker.toString();
	}
}
