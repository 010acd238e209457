/*
 * Parses an XML document with SAX into a tree of Node objects and writes such a tree back out as
 * indented XML. Each parsing constructor builds a parser whose content handler uses the ROOT field
 * as a cursor: it descends on each start tag, climbs back on each end tag and appends text to the
 * open node, so after parsing ROOT is the document element. The file-path constructor also loads
 * DTDs from a directory named by a system property and logs parser problems. Nodes hold a name,
 * value, attributes, ordered children and a parent link; clone deep-copies the tree and save
 * writes it recursively.
 */
package ca.talralix.util.xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class SimpleObject implements Cloneable {

	private static final Logger logger = Logger.getLogger(SimpleObject.class.getName());
	/**
	 * Root of the finished tree; while parsing it instead points at the element currently open.
	 */
	private Node ROOT = null;
	/**
	 * Directory searched for DTDs by MyEntityResolver; only the String constructor sets it.
	 */
	private File dtdDir;

 	/**
 	 * Leaves ROOT null; clone builds copies this way, and getRoot returns null until setRoot is
 	 * called.
 	 */
 	public SimpleObject() {  }

	/**
	 * The file becomes a URI string so it goes through the constructor that loads DTDs from the
	 * configured directory.
	 */
	public SimpleObject(File input_file) throws SAXException, IOException
	{ this(input_file.toURI().toString(), false); }

	public SimpleObject(File input_file, boolean validating) throws SAXException, IOException
	{ this(input_file.toURI().toString(), validating); }

	/**
	 * Streams and readers go through the InputSource constructor, which installs no entity
	 * resolver or error handler.
	 */
	public SimpleObject(InputStream input_stream) throws SAXException, IOException
	{ this(new InputSource(input_stream)); }

	public SimpleObject(InputStream input_stream, boolean validating) throws SAXException, IOException
	{ this(new InputSource(input_stream), validating); }

	public SimpleObject(Reader reader) throws SAXException, IOException
	{ this(new InputSource(reader)); }

	public SimpleObject(Reader reader, boolean validating) throws SAXException, IOException
	{ this(new InputSource(reader), validating); }

	public  SimpleObject(InputSource inputsource) throws SAXException, IOException
	{ this(inputsource, false); }

	public SimpleObject(String input_file, boolean validating) throws SAXException, IOException
	{
		// Without the property the DTD directory is ".", the process working directory.
		String dtd_path = System.getProperty("ca.talralix.util.xml.DTDPath", ".");

		dtdDir = new File(dtd_path);

		if (!dtdDir.exists() || !dtdDir.isDirectory())
		{
			logger.warning("Could not use System property ca.talralix.util.xml" +
					".DTDPath. Path '" + dtd_path + "' does not exist or is not a directory. Reverting to " +
					"current user directory.");
			dtdDir = new File(".");
		}


		XMLReader xmlreader = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setValidating(validating);
			// External general and parameter entities are not resolved; DTDs are still loaded through MyEntityResolver
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Any setFeature call the parser does not support throws a SAX exception, which
			// propagates like a parse error.
			SAXParser parser = spf.newSAXParser();
			xmlreader = parser.getXMLReader();
			MyContentHandler myhandler = new MyContentHandler();
			xmlreader.setContentHandler(myhandler);
			xmlreader.setErrorHandler(new MyErrorHandler());
			xmlreader.setEntityResolver(new MyEntityResolver());
			// The string is parsed as a system ID; a DOCTYPE reference is routed through
			// resolveEntity.
			xmlreader.parse(input_file);

		} catch(SAXException sax_exc) {
			// SAX and IO failures, including the fatal error rethrown by MyErrorHandler, reach the
			// caller unchanged.
			throw sax_exc;
		} catch(IOException ioexc) {
			throw ioexc;
		} catch(ParserConfigurationException ex) {
			// A configuration failure is only printed, and the constructor returns with ROOT still
			// null.
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the tree the same way but with no DTD directory, entity resolver or error handler, so
	 * DTD lookup and error reporting follow the parser's defaults.
	 */
	public SimpleObject(InputSource inputsource, boolean validating) throws SAXException, IOException {
		XMLReader xmlreader = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setValidating(validating);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spf.newSAXParser();
			xmlreader = parser.getXMLReader();
			MyContentHandler myhandler = new MyContentHandler();
			xmlreader.setContentHandler(myhandler);
			xmlreader.parse(inputsource);
		} catch(SAXException sax_exc) {
			throw sax_exc;
		} catch(IOException ioexc) {
			throw ioexc;
		} catch(ParserConfigurationException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses one fixed file, discards the result, prints any failure and exits.
	 */
	public static void main(String[] args)
	{
		try {
			File FILE = new File("E:\\Sites\\DISCOVERYspace\\xml\\people.xml");
			BufferedReader reader = new BufferedReader(new FileReader(FILE));
			new SimpleObject(reader);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		System.exit(0);
	}

	public Node getRoot() { return ROOT; }

	public void setRoot(Node node) { ROOT = node; }

	/**
	 * A SimpleObject with no root clones to null rather than to an empty copy; the copy's dtdDir
	 * is left null.
	 */
	public Object clone()
	{
		if (null == ROOT)
		{ return null; }

		Node newroot = (Node)ROOT.clone();
		SimpleObject copy = new SimpleObject();
		copy.ROOT = newroot;

		return copy;
	}

	/**
	 * Writes the declaration, then the whole tree from the root at indent 0, so a root must be
	 * set.
	 */
	public void save(Writer _writer) throws IOException
	{
		_writer.write("<?xml version=\"1.0\"?>\n");
		getRoot().save(_writer, 0);
	}

	/**
	 * The writer is closed even if saving throws.
	 */
	public void save(File file) throws IOException
	{
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		logger.fine("saving to " + file.toString());
		try {
			save(writer);
		} finally {
			writer.close();
		}
	}

	public class MyEntityResolver implements EntityResolver {
		public MyEntityResolver() {
		}

		public InputSource resolveEntity (String publicID, String systemID) {
			String filename = systemID;

			// Only the last path segment of the system ID is kept; for example "dtds/people.dtd"
			// is looked up as "people.dtd" inside dtdDir.
			int idx = filename.lastIndexOf("/");
			if (-1 != idx)
			{ filename = filename.substring(idx + 1); }

			File dtdFile = new File(dtdDir, filename);
			logger.fine("Loading DTD '" + dtdFile.getAbsolutePath() + "'");

			try {
				// FileReader decodes the DTD with the platform default charset.
				return new InputSource(new FileReader(dtdFile));
			} catch(FileNotFoundException ex) {
				logger.warning("Could not locate DTD file '" + dtdFile.getAbsolutePath() + "'. " +
					"Reverting to default parser behaviour to find DTD. Default behaviour is " +
					"to look relative to the directory that contains the XML document.S");
			}

			//Return default parser behaviour
			return null;
		}
	}

	/**
	 * Receives SAX events in document order and builds the tree by moving the outer ROOT field
	 * from node to node.
	 */
	private class MyContentHandler implements ContentHandler {

		public MyContentHandler() {
		}

		public void setDocumentLocator(Locator locator) { }

		public void startDocument() throws SAXException {}

		public void endDocument() throws SAXException {}

		public void startPrefixMapping(String prefix, String uri) throws SAXException { }

		public void endPrefixMapping(String prefix) throws SAXException  {  }

		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException  {
			// Elements and attributes are keyed by qualified name; namespace URIs are not kept.
			Node child = new Node(qName);

			for (int i = 0; i < atts.getLength(); i++) {
				child.addAttribute(atts.getQName(i), atts.getValue(i));
			}

			if (ROOT == null)
			{
				ROOT = child;
				return;
			}

			// Attaches the new element to the open one and makes it the open element. For
			// <a><b/></a>: start a sets ROOT=a; start b adds b under a and sets ROOT=b; end b
			// climbs to a; end a finds no parent and stays.
			ROOT.addChild(child);
			ROOT = child;
		}

		public void endElement(String namespaceURI, String localName, String qName) throws SAXException
		{
			Node parent = ROOT.getParent();
			// At the document element there is no parent, so ROOT is left on it and stays the tree
			// root after parsing.
			if (null == parent)
			{
				return;
			}

			ROOT = parent;
		}

		public void characters(char[] ch, int start, int length) throws SAXException
		{
			char[] chars = new char[length];
			System.arraycopy(ch, start, chars, 0, length);

			String text = new String(chars);

			// The parser may split one text run over several calls, so text is appended rather
			// than replaced. Whitespace between child elements also lands in the parent's value
			// unless the parser reports it as ignorable.
			ROOT.setValue(ROOT.getValue() + text);
		}

		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException { }

		public void processingInstruction(String target, String _data) throws SAXException {  }

		public void skippedEntity(String name) throws SAXException { }
	}

	private class MyErrorHandler implements ErrorHandler {
		/**
		 * Recoverable errors, such as validity errors when validating, are logged at fine and
		 * parsing continues.
		 */
		public void error(SAXParseException exception) throws SAXException
		{
			logger.fine("Recoverable XML error reported by parser " +
					"(line " + exception.getLineNumber() + "): " + exception.getMessage());
		}

		public void fatalError(SAXParseException exception) throws SAXException
		{
			logger.severe("Fatal XML error reported by parser " +
					"(line " + exception.getLineNumber() + "): " + exception.getMessage());

			// Rethrowing stops the parse; the exception leaves the constructor as a SAXException.
			throw exception;
		}

		public void warning(SAXParseException exception) throws SAXException
		{
			logger.fine("XML warning reported by parser " +
					"(line " + exception.getLineNumber() + "): " + exception.getMessage());
		}
	}

	public static class Node implements Cloneable
	{
		private String _key = null;
		private Object _value = "";
		private Node _parent = null;
		/**
		 * Child order is kept as added, which for parsed trees is document order and is the order
		 * save writes.
		 */
		private ArrayList _children = new ArrayList(0);
		/**
		 * Attribute map with initial capacity 0 and load factor 1; a later put of the same key
		 * replaces the earlier value.
		 */
		private HashMap _attributes = new HashMap(0, 1);

		public Node(String key) { _key = key; }

		public Node(String key, Object value) { _key = key;  _value = value; }

		protected Object clone()
		{
			Node copy = new Node(_key, _value);

			// Only the map is copied; the attribute keys and values are shared with the original.
			copy._attributes = (HashMap)_attributes.clone();

			Iterator iter = _children.iterator();
			while (iter.hasNext())
			{
				Node child = (Node)iter.next();
				// Each cloned child is attached through addChild, so parent links point into the
				// new tree; the copy itself has no parent and can be added anywhere.
				copy.addChild((Node)child.clone());
			}

			return copy;
		}

		/**
		 * Two nodes are equal when name and value match; attributes and children are not compared.
		 * A non-Node argument falls back to identity comparison.
		 */
		public boolean equals(Object o)
		{
			if (o instanceof Node)
			{
				if (!_key.equals(((Node)o)._key))
				{ return false; }

				if (!_value.equals(((Node)o)._value))
				{ return false; }

				return true;
			} else {
				return super.equals(o);
			}
		}

		public int getChildCount(String key)
		{ return getChildren(key).length; }

		/**
		 * Exactly one child of that name must exist; zero or several matches throw
		 * UnsupportedOperationException.
		 */
		public Node getChild(String key)
		{
			Node[] children = getChildren(key);
			if (children.length != 1)
			{ throw new UnsupportedOperationException(); }
			return children[0];
		}

		public Node[] getChildren()
		{
			return (Node[])_children.toArray(new Node[_children.size()]);
		}

		/**
		 * Linear scan over the children that keeps their order.
		 */
		public Node[] getChildren(String key)
		{
			ArrayList children = new ArrayList();
			Iterator iter = _children.iterator();
			while (iter.hasNext())
			{
				Node node = (Node)iter.next();
				if (node.getName().equals(key))
				{
					children.add(node);
				}
			}

			return (Node[])children.toArray(new Node[children.size()]);
		}

		/**
		 * A node can have only one parent; removeChild must detach it before it is added
		 * elsewhere.
		 */
		public void addChild(Node child)
		{
			if (child._parent != null)
			{ throw new IllegalArgumentException("This node has already been added to a hierarchy."); }

			_children.add(child);
			child._parent = this;
		}

		public void removeChild(Node child)
		{
			// Membership is tested with equals, which compares only name and value.
			if (_children.contains(child))
			{
				_children.remove(child);
				child._parent = null;
			}
		}

		public Node getParent() { return _parent; }

		public void addAttribute(String key, String value)
		{
			_attributes.put(key, value);
		}

		public String getAttribute(String key)
		{
			Object value = _attributes.get(key);
			if (value == null)
				return null;
			return value.toString();
		}

		/**
		 * Debug dump with one line per node and per attribute; each nesting level adds two spaces.
		 */
		public String toString(String tabs)
		{
			StringBuffer buffer = new StringBuffer();

			buffer.append(tabs + "name=" + _key + ", value=" + _value + "\n");

			Iterator iter = _attributes.keySet().iterator();
			while (iter.hasNext())
			{
				String skey = iter.next().toString();
				buffer.append(tabs + "  >attr=" + skey + ", value=" + _attributes.get(skey) + "\n");
			}

			tabs += "  ";

			iter = _children.iterator();
			while(iter.hasNext())
				buffer.append(((Node)iter.next()).toString(tabs));

			return buffer.toString();
		}

		public String toString()
		{
			return toString("");
		}

		public void setValue(Object value)
		{
			_value = value;
		}

		public Object getValue()
		{
			return _value;
		}

		public String getName() { return _key; }

		/**
		 * Escapes ampersands, angle brackets and double quotes, for element text and attribute
		 * values alike.
		 */
		private String prepareValue(Object obj)
		{
			String str = obj.toString();
			// Ampersands are replaced first so the entities produced by later replacements are not
			// escaped again; "a<b&c" becomes "a&lt;b&amp;c".
			str = str.replaceAll("&", "&amp;");
			str = str.replaceAll("<", "&lt;");
			str = str.replaceAll(">", "&gt;");
			str = str.replaceAll("\"", "&quot;");

			return str;
		}

		public void save(Writer writer, int indent) throws IOException
		{
			String indent_str = "";
			// The indent counts spaces; each level of children adds two.
			for (int i = 0; i < indent; i++)
				indent_str += " ";

			StringBuffer buffer = new StringBuffer();

			buffer.append(indent_str + "<" + _key);

			if (_attributes.size() > 0)
			{
				// Attribute order follows HashMap iteration, not the order they were added.
				Iterator iter = _attributes.keySet().iterator();
				while (iter.hasNext())
				{
					String key = (String)iter.next();
					buffer.append(" " + key + "=\"" + prepareValue(_attributes.get(key)) + "\"");
				}
			}

			// A node with no children and an empty string value is written self-closing; a value
			// that is not a String never equals "" and is written as text.
			if (_children.size() == 0 && _value.equals(""))
			{
				buffer.append("/>\n");
			}
			else if (_children.size() != 0)
			{
				// When a node has children its own value is not written.
				buffer.append(">");
				buffer.append("\n");

				// The open tag is written before recursing so the children's output follows it.
				writer.write(buffer.toString());
				buffer = new StringBuffer();
				Iterator iter = _children.iterator();
				while (iter.hasNext())
				{
					Node child = (Node)iter.next();
					child.save(writer, indent + 2);
				}

				buffer.append(indent_str + "</" + _key + ">\n");
			}
			else
			{
				// Text nodes go on one line; a node named b with value x at indent 2 writes "
				// <b>x</b>".
				buffer.append(">");
				buffer.append(prepareValue(_value));
				buffer.append("</" + _key + ">\n");
			}

			writer.write(buffer.toString());
		}
	}
}
