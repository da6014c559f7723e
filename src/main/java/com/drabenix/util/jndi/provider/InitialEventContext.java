/*
 * An in-memory JNDI event context keeps a synchronized map from top-level names to bound objects
 * and hands names with more than one component to the child context under their first component.
 * Names whose first component has a dot after its first character are treated as configuration.
 * They must hold Properties objects, and the part before the last dot is recorded so that lookups
 * can return single property values or whole groups. Rebinds and environment changes send
 * OBJECT_CHANGED events through EventDispatcher, which also keeps the listeners registered here.
 * The static bootstrap flag is shared by all instances and, until it is set, relaxes the dot rule
 * for names starting with "service.".
 */
package com.drabenix.util.jndi.provider;

import com.drabenix.util.config.ConfigurationProperties;
import com.drabenix.util.jndi.event.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;
import javax.naming.spi.NamingManager;

/**
 * This class represents the {@link javax.naming.InitialContext initial context} that is created in an event based naming environment.
 * An InitialEventContext instance is created either by the {@link javax.naming.spi.NamingManager#getInitialContext(java.util.Hashtable) NamingManager}
 * or the {@link com.drabenix.util.jndi.provider.InitialEventContextFactory InitialEventContextFactory}.
 */
public class InitialEventContext implements EventContext {

	/**
	 * Serves as the separator in the parser syntax. Some methods also check for it as a leading
	 * character, because CompositeName turns "/a" into the components "" and "a", and those
	 * methods drop the empty first component. lookup, bind, rebind and unbind do not strip it.
	 */
	public static final String NAMING_DELIMITER = "/";

	/**
	 * One static parser shared by every instance; it is returned for the root and used by both
	 * composeName methods.
	 */
	private static final NameParser m_nameParser;

	// the hashtable for the environment properties of the initial context
	private Hashtable m_environment;

	// children contexts
	private Map m_children;
	/**
	 * Holds the prefix before the last dot of each dotted name given to bind. Binding
	 * "db.pool.main" records "db.pool". Only clear() removes entries, so unbind and rebind leave
	 * it as it is.
	 */
	private Set m_configurationIndex;

	/**
	 * Static, so setBootstrapComplete affects every instance at once, and nothing sets it back to
	 * false.
	 */
	private static boolean m_bootstrapComplete;

	// This is the base reference in the event namespace
	private final String m_nameInNamespace;

	static {
		// Runs once when the class loads, so the parser exists before any instance can call
		// composeName or getNameParser.
		m_nameParser = new InitialEventContextParser();
	}

	/**
	 * The caller's Hashtable is kept by reference, so addToEnvironment, removeFromEnvironment and
	 * close change that same table.
	 */
	public InitialEventContext(Hashtable environment) {
		m_environment = environment;
		// A synchronized map, so list and listBindings can lock on it while they copy its entries.
		m_children = Collections.synchronizedMap(new HashMap());
		m_configurationIndex = new HashSet();
		m_nameInNamespace = "";
	}

	public void addNamingListener(Name target, int scope, NamingListener l)
		throws NamingException {
		addNamingListener(target.toString(), scope, l);
	}

	/**
	 * Only the first name component is resolved against the direct children. The dispatcher then
	 * receives the whole name, without the leading slash, with this context as the source.
	 */
	public void addNamingListener(String target, int scope, NamingListener l)
		throws NamingException {
		if (!(l instanceof ObjectChangeListener)) {
			throw new IllegalArgumentException(
				"The listener must be an ObjectChangeListener");
		}

		CompositeName name = new CompositeName(target);
		if (target.startsWith(NAMING_DELIMITER)) {
			name.remove(0);
		}

		Object obj = null;

		// Both "" and "/" leave no components, so the listener is attached to this context, which
		// is itself an EventContext.
		if (name.size() == 0) {
			// we add a listener to the entire namespace
			obj = this;
		} else {
			String objName = name.get(0);
			obj = m_children.get(objName);
		}

		// targetMustExist always returns true here, so a first component that is not bound fails
		// before the scope is checked.
		if (obj == null && targetMustExist()) {
			throw new NamingException("Target " + target + " was not found");
		}

		switch (scope) {
			// One-level and subtree scopes need a target that is an EventContext, while
			// OBJECT_SCOPE accepts any existing target.
			case ONELEVEL_SCOPE :
			case SUBTREE_SCOPE :
				if (obj instanceof EventContext) {
					EventDispatcher.addListener(
						name.toString(),
						(ObjectChangeListener) l,
						scope,
						this);
				} else {
					throw new NamingException(
						"Target is not an EventContext; scope is invalid for target");
				}
				break;
			case OBJECT_SCOPE :
				EventDispatcher.addListener(
					name.toString(),
					(ObjectChangeListener) l,
					scope,
					this);
				break;
			default :
				throw new IllegalArgumentException(
					"Scope argument is invalid");
		}

	}

	/**
	 * addNamingListener only ever registers ObjectChangeListeners, so any other listener type has
	 * nothing to remove and the cast failure is ignored.
	 */
	public void removeNamingListener(NamingListener l) throws NamingException {
		try {
			EventDispatcher.removeListener(this, (ObjectChangeListener) l);
		} catch (ClassCastException cce) {
			// we failed at removing a listener that was not the correct type - ignore
		}
	}

	/**
	 * Public and not final, so a subclass can return false and allow listeners on names that are
	 * not yet bound.
	 */
	public boolean targetMustExist() throws NamingException {
		return true;
	}

	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	/**
	 * An empty name returns this context. Otherwise only the first component is resolved here, and
	 * any further components are handed to that child's own lookup.
	 */
	public Object lookup(String name) throws NamingException {

		CompositeName cName = new CompositeName(name);
		if (cName.size() == 0) {
			return this;
		}

		// remove(0) returns the first component and leaves the rest in cName, which later decides
		// whether the result is final or must be delegated.
		String objectName = cName.remove(0).toString();

		Object resultObject = m_children.get(objectName);
		// Dotted names with the dot past the first character, and recorded group prefixes, fall
		// back to configuration lookup, and the whole name string is passed, not just the first
		// component.
		if (resultObject == null
			&& (objectName.indexOf(".") > 0 || m_configurationIndex.contains(name))) {
			// Example: with no child named "db.url", the dot at position 2 leads here, and
			// handleConfigurationLookup("db.url") returns property "url" of the Properties child
			// "db", or null.
			resultObject = handleConfigurationLookup(name);
		}

		// bind stores Referenceable objects as Reference, so they are turned back into objects
		// here through NamingManager, with the remaining components as the name. Any failure
		// becomes a NamingException that carries the cause.
		if (resultObject instanceof Reference) {
			try {
				resultObject = NamingManager.getObjectInstance(resultObject,
						cName,
						this,
						m_environment);
			} catch (Exception ex) {
				NamingException nameException = new NamingException("Unable to resolve Reference");
				nameException.initCause(ex);
				throw nameException;
			}
		}

		// Every miss, including a configuration miss, is reported as a plain NamingException
		// rather than NameNotFoundException.
		if (resultObject == null) {
			throw new NamingException("Target: " + name + " not found");
		}

		// perform the lookup
		if (cName.size() == 0) {
			// For ConfigurationProperties the caller receives the result of clone() instead of the
			// bound instance.
			if (resultObject instanceof ConfigurationProperties) {
				return ((ConfigurationProperties) resultObject).clone();
			} else {
				return resultObject;
			}
		} else {
			try {
				// The remaining components go to the child, and a child that is not a Context
				// produces NotContextException.
				return ((Context) resultObject).lookup(cName);
			} catch (ClassCastException cce) {
				 throw new javax.naming.NotContextException(objectName + " is not a Context");
			}
		}
	}

	public void bind(Name name, Object obj) throws NamingException {
		bind(name.toString(), obj);
	}

	/**
	 * Rejects a duplicate only when the name has a single component; deeper names are checked by
	 * the child context that receives them.
	 */
	public void bind(String name, Object obj) throws NamingException {

		CompositeName cName = new CompositeName(name);
		if (cName.size() == 0) {
			throw new NamingException("Illegal name " + name);
		}

		String objName = cName.remove(0).toString();
		if (m_children.containsKey(objName) && cName.size() == 0) {
			throw new javax.naming.NameAlreadyBoundException("Name already bound, use rebind instead");
		}

		// A null object is refused with InvalidAttributesException before any state changes.
		if (objName == null || obj == null) {
			throw new javax.naming.directory.InvalidAttributesException("Name or object is invalid");
		}

		// The first component, with a dot after its first character, must name a Properties
		// object, even when the binding itself goes to a child. Names starting with "service."
		// skip this rule and are not recorded while bootstrap is incomplete.
		if ((objName.startsWith("service.") == false || m_bootstrapComplete)
			&& objName.indexOf(".") > 0) {
			if (!(obj instanceof Properties)) {
				throw new NamingException("Illegal character in binding: \".\" of object type " + obj.getClass().getName());
			}

			int dotLocation = objName.lastIndexOf(".");
			String configName = objName.substring(0, dotLocation);
			m_configurationIndex.add(configName);
		}

		if (cName.size() == 0) {
			// Referenceable objects are stored as their Reference, and lookup later resolves that
			// Reference through NamingManager.
			if (obj instanceof Referenceable) {
				Reference objRef = ((Referenceable) obj).getReference();
				m_children.put(objName, objRef);
			} else {
				m_children.put(objName, obj);
			}
		} else {
			try {
				Context context = (Context) m_children.get(objName);
				context.bind(cName, obj);
			} catch (ClassCastException cce) {
				throw new javax.naming.NotContextException(objName + " is not a Context");
			}
		}
	}

	public void rebind(Name name, Object obj) throws NamingException {
		rebind(name.toString(), obj);
	}

	/**
	 * Unlike bind, this needs an existing binding. It refuses "service." names whether or not
	 * bootstrap is complete, and it applies the Properties rule to dotted names without recording
	 * a prefix.
	 */
	public void rebind(String name, Object obj) throws NamingException {
		CompositeName cName = new CompositeName(name);
		if (cName.size() == 0) {
			throw new NamingException("Illegal name " + name);
		}

		String objName = cName.remove(0).toString();
		Object reboundObject = m_children.get(objName);
		if (reboundObject == null) {
			throw new javax.naming.NameNotFoundException(objName + " does not exist");
		}
		if (objName.startsWith("service.")) {
			throw new NamingException("Cannot overwrite system component bindings");
		}
		if (objName.indexOf(".") > 0 && !(obj instanceof Properties)) {
			throw new NamingException("Illegal character in binding: \".\" of object type " + obj.getClass().getName());
		}

		// The old Binding is taken before put replaces the value. Only a top-level replacement
		// sends an event, and the event carries the full name string as given.
		if (cName.size() == 0) {
			Binding oldBinding = new Binding(objName, reboundObject);
			Binding newBinding = new Binding(objName, obj);
			m_children.put(objName, obj);
			EventDispatcher.dispatchEvent(name, NamingEvent.OBJECT_CHANGED, newBinding, oldBinding, null);
		} else {
			try {
				((Context) reboundObject).rebind(cName, obj);
			} catch (ClassCastException cce) {
				throw new javax.naming.NotContextException(objName + " is not a Context");
			}
		}
	}

	public void unbind(Name name) throws NamingException {
		unbind(name.toString());
	}

	/**
	 * Names starting with "service." and dotted names can never be removed. Removing a top-level
	 * name that is not bound does nothing and sends no event.
	 */
	public void unbind(String name) throws NamingException {
		CompositeName cName = new CompositeName(name);
		if (cName.size() == 0) {
			throw new NamingException("Illegal name " + name);
		}

		String objName = cName.remove(0).toString();
		if (objName.startsWith("service.")) {
			throw new NamingException("Cannot remove system component bindings");
		}
		if (objName.indexOf(".") > 0) {
			throw new NamingException("Cannot remove configuration bindings");
		}
		if (cName.size() == 0) {
			m_children.remove(objName);
		} else {
			try {
				Context context = (Context) m_children.get(objName);
				context.unbind(cName);
			} catch (ClassCastException cce) {
				throw new javax.naming.NotContextException(objName + " is not a Context");
			}
		}
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		rename(oldName.toString(), newName.toString());
	}

	public void rename(String oldName, String newName) throws NamingException {
		// Rename is refused for both forms, since the Name overload passes its arguments here.
		throw new UnsupportedOperationException("Rename() method is not supported");
	}

	public NamingEnumeration list(Name name) throws NamingException {
		return list(name.toString());
	}

	/**
	 * An empty name lists the immediate children. Otherwise the list comes from the child named by
	 * the first component.
	 */
	public NamingEnumeration list(String name) throws NamingException {
		CompositeName cName = new CompositeName(name);
		if (cName.size() == 0) {
			// get a list of all the immediate children
			synchronized (m_children) {
				// The enumeration constructor iterates the map's key set, and a synchronized map
				// needs manual locking during iteration, so the copy is made inside this block.
				return new NameClassPairNamingEnumeration(m_children);
			}
		}

		String objName = cName.remove(0).toString();
		Object obj = m_children.get(objName);
		if (obj == null) {
			// A missing child is reported as InvalidNameException, while a child that is not a
			// Context is reported as NotContextException.
			throw new javax.naming.InvalidNameException("Could not locate context: " + objName);
		}
		if (obj instanceof Context) {
			return ((Context) obj).list(cName);
		}

		throw new javax.naming.NotContextException(objName + " is not a Context");
	}

	public NamingEnumeration listBindings(Name name) throws NamingException {
		return listBindings(name.toString());
	}

	public NamingEnumeration listBindings(String name) throws NamingException {
		CompositeName cName = new CompositeName(name);
		if (cName.size() == 0) {
			synchronized (m_children) {
				// Same snapshot approach as list, but each entry carries the bound object, which
				// may still be an unresolved Reference.
				return new BindingNamingEnumeration(m_children);
			}
		}

		String objName = cName.remove(0).toString();
		Object obj = m_children.get(objName);
		if (obj == null) {
			throw new javax.naming.InvalidNameException("Could not locate context: " + objName);
		}
		if (obj instanceof Context) {
			return ((Context) obj).listBindings(cName);
		}

		throw new javax.naming.NotContextException(objName + " is not a Context");
	}

	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(name.toString());
	}

	/**
	 * A leading slash is dropped. A single remaining component must be a Context with no bindings,
	 * which is checked by listing the child with the now-empty cName. Deeper names are handed to
	 * the child.
	 */
	public void destroySubcontext(String name) throws NamingException {
		CompositeName cName = new CompositeName(name);
		if (name.startsWith(NAMING_DELIMITER)) {
			cName.remove(0);
		}
		if (cName.size() == 0) {
			throw new javax.naming.InvalidNameException("Could not create subcontext: " + name);
		}
		String objName = cName.remove(0).toString();
		Object obj = m_children.get(objName);
		if (obj == null || !(obj instanceof Context)) {
			throw new NamingException("Could not locate context: " + objName);
		}

		if (cName.size() == 0) {
			// we need to remove the object if it is empty or throw an exception
			NamingEnumeration iter = ((Context) obj).listBindings(cName);
			if (iter.hasMore()) {
				throw new ContextNotEmptyException("Cannot destroy a context that has bindings");
			} else {
				m_children.remove(objName);
			}
		} else {
			// traverse down subcontexts
			((Context) obj).destroySubcontext(cName);
		}
	}

	public Context createSubcontext(Name name) throws NamingException {
		return createSubcontext(name.toString());
	}

	/**
	 * Only the last component is created, and the new child is always a SharedContext. For "/a/b"
	 * with "a" unbound, the call fails rather than creating "a", and an existing final name gives
	 * NameAlreadyBoundException.
	 */
	public Context createSubcontext(String name) throws NamingException {
		CompositeName cName = new CompositeName(name);
		if (name.startsWith(NAMING_DELIMITER)) {
			cName.remove(0);
		}
		if (cName.size() == 0) {
			throw new javax.naming.InvalidNameException("Could not create subcontext: " + name);
		}
		String objName = cName.remove(0).toString();
		Object obj = m_children.get(objName);
		if (obj == null) {
			if (cName.size() > 0) {
				//we cannot create a subcontext within a non-existant context
				throw new NamingException("Could not locate Context " + objName);
			} else {
				Context newChildContext = new SharedContext();
				m_children.put(objName, newChildContext);
				return newChildContext;
			}
		} else if (obj instanceof Context) {
			if (cName.size() > 0) {
				return ((Context) obj).createSubcontext(cName);
			} else {
				throw new javax.naming.NameAlreadyBoundException("The target " + objName + " already exists");
			}
		} else {
			throw new javax.naming.NotContextException("Target " + objName + " is not a context");
		}
	}

	public Object lookupLink(Name name) throws NamingException {
		return lookupLink(name.toString());
	}

	/**
	 * Links get no special treatment; this is the same as lookup.
	 */
	public Object lookupLink(String name) throws NamingException {
		return lookup(name);
	}

	public NameParser getNameParser(Name name) throws NamingException {
		return getNameParser(name.toString());
	}

	/**
	 * The root parser is returned for an empty name. Otherwise the child's parser is used, and the
	 * null returned by get for an unbound child becomes NameNotFoundException through the caught
	 * NullPointerException.
	 */
	public NameParser getNameParser(String name) throws NamingException {
		CompositeName cName = new CompositeName(name);
		if (name.startsWith(NAMING_DELIMITER)) {
			cName.remove(0);
		}
		if (cName.size() == 0) {
			return m_nameParser;
		}
		String objName = cName.remove(0).toString();
		Object obj = m_children.get(objName);
		try {
			return ((Context) obj).getNameParser(cName);
		} catch (ClassCastException cce) {
			throw new javax.naming.NotContextException(objName + " is not an instance of Context");
		} catch (NullPointerException npe) {
			throw new javax.naming.NameNotFoundException(objName + " does not exist");
		}
	}

	/**
	 * The prefix is ignored, and only the name is parsed with the root syntax.
	 */
	public Name composeName(Name name, Name prefix) throws NamingException {
		return m_nameParser.parse(name.toString());
	}

	/**
	 * The prefix is ignored, and a leading "/" is added when missing, so "a/b" is parsed as
	 * "/a/b".
	 */
	public String composeName(String name, String prefix) throws NamingException {
		if (name.startsWith(NAMING_DELIMITER)) {
			return m_nameParser.parse(name).toString();
		} else {
			return m_nameParser.parse(NAMING_DELIMITER + name).toString();
		}
	}

	/**
	 * Copies of the whole environment from before and after the put become the old and new binding
	 * values. The event is sent under this context's own name, and the previous value, or null, is
	 * returned.
	 */
	public Object addToEnvironment(String propName, Object propValue) throws NamingException {
		if (propName == null || propName.length() <= 0 || propValue == null) {
			throw new NamingException("Illegal property name or value");
		}

		Object originalValue = m_environment.get(propName);
		Binding oldBinding = new Binding(propName, m_environment.clone());
		m_environment.put(propName, propValue);
		Binding newBinding = new Binding(propName, m_environment.clone());
		EventDispatcher.dispatchEvent(m_nameInNamespace, NamingEvent.OBJECT_CHANGED, newBinding, oldBinding, null);
		return originalValue;
	}

	/**
	 * The event is sent even when the property was absent, in which case both copies are equal;
	 * the removed value, or null, is returned.
	 */
	public Object removeFromEnvironment(String propName) throws NamingException {
		if (propName == null || propName.length() <= 0) {
			throw new NamingException("Illegal property name");
		}
		Binding oldBinding = new Binding(propName, m_environment.clone());
		Object originalValue = m_environment.remove(propName);
		Binding newBinding = new Binding(propName, m_environment.clone());
		EventDispatcher.dispatchEvent(m_nameInNamespace, NamingEvent.OBJECT_CHANGED, newBinding, oldBinding, null);
		return originalValue;
	}

	public Hashtable getEnvironment() throws NamingException {
		// The live table is returned, so changes made by the caller bypass the events that
		// addToEnvironment sends.
		return m_environment;
	}

	public void close() throws NamingException {
		// Since the initial context is not supposed to ever close,
		// we leave it open, but we clear the object in the namespace

		m_environment.clear();
		// EventDispatcher is not called, so listeners registered earlier remain.
		m_children.clear();
		m_configurationIndex.clear();
	}

	public String getNameInNamespace() throws NamingException {
		return m_nameInNamespace;
	}

	/**
	 * Tries "group.key" as property "key" of the Properties child "group"; failing that, if the
	 * name is a recorded prefix, returns copies of the child of that name and every child below
	 * it ("name." followed by more).
	 */
	private final Object handleConfigurationLookup(String name) {
		// Example: "db.pool" with child "db" holding property "pool" returns that string. If
		// "pool" is absent and "db.pool" is recorded, a list is returned with clones of children
		// "db.pool" and "db.pool.x", but not "db.poolx".
		Object result = null;
		int dotLocation = name.lastIndexOf(".");

		// check if the property asked for is a single value
		String lookupName1 = name.substring(0, Math.max(dotLocation, 0));
		Object resultObject = m_children.get(lookupName1);
		if (dotLocation > 0 && resultObject != null && resultObject instanceof Properties) {
			String lookupName2 = name.substring(name.lastIndexOf(".") + 1);
			String lookupValue = ((Properties) resultObject).getProperty(lookupName2);
			result = lookupValue;
		}

		// if the property cannot be found as a single value, 
		// then we check if it is actually a grouping of properties
		if (result == null && m_configurationIndex.contains(name)) {
			Iterator iter = m_children.keySet().iterator();
			List list = new ArrayList();
			while (iter.hasNext()) {
				String namePart = (String) iter.next();
				if (namePart.equals(name) || namePart.startsWith(name + ".")) {
					list.add(((Properties) m_children.get(namePart)).clone());
				}
			}
			// A recorded name always gets a list here, even an empty one, so lookup does not
			// report it as not found.
			result = list;
		}

		return result;
	}

	/**
	 * One-way switch for all instances; after it, bind applies the dot rule to "service." names as
	 * well.
	 */
	public static final void setBootstrapComplete() {
		m_bootstrapComplete = true;
	}

	/**
	 * Builds CompoundNames that read left to right, are separated by "/" and are case-sensitive.
	 */
	private static class InitialEventContextParser implements NameParser {

		private static final Properties syntax;

		static {
			syntax = new Properties();

			syntax.put("jndi.syntax.direction", "left_to_right");
			syntax.put("jndi.syntax.separator", NAMING_DELIMITER);
			syntax.put("jndi.syntax.ignorecase", "false");
		}

		InitialEventContextParser() {
			super();
		}

		public Name parse(String name) throws NamingException {
			return new CompoundName(name, syntax);
		}
	}

	/**
	 * Copies names and class names when it is created, so later changes to the context do not
	 * show. Every pair is marked relative.
	 */
	private class NameClassPairNamingEnumeration
		implements NamingEnumeration {

		private final List m_nameClassPairs;

		private int currentIndex;

		NameClassPairNamingEnumeration(Map children) {

			m_nameClassPairs = new ArrayList(children.size());
			currentIndex = 0;
			Iterator iter = children.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				Object o = children.get(name);
				NameClassPair np =
					new NameClassPair(name, o.getClass().getName(), true);
				m_nameClassPairs.add(np);
			}
		}

		/**
		 * Closes itself after returning the last element, which empties the list, so hasMore then
		 * returns false. Calling next again throws NoSuchElementException, not a NamingException.
		 */
		public Object next() throws NamingException {
			if (currentIndex < m_nameClassPairs.size()) {
				Object nameClassPair = m_nameClassPairs.get(currentIndex++);
				if (currentIndex >= m_nameClassPairs.size()) {
					close();
				}
				return nameClassPair;
			} else {
				throw new NoSuchElementException(
					"All elements have been enumerated");
			}
		}

		public boolean hasMore() throws NamingException {
			return currentIndex < m_nameClassPairs.size();
		}

		public void close() throws NamingException {
			m_nameClassPairs.clear();
			currentIndex = 0;
		}

		/**
		 * Maps the NamingEnumeration methods onto java.util.Enumeration, turning a NamingException
		 * into false or into NoSuchElementException.
		 */
		public boolean hasMoreElements() {
			try {
				return hasMore();
			} catch (NamingException e) {
				return false;
			}
		}

		public Object nextElement() {
			try {
				return next();
			} catch (NamingException e) {
				throw new NoSuchElementException("Internal error");
			}
		}
	}

	/**
	 * The same snapshot as the pair enumeration, but the Bindings hold the stored objects
	 * themselves, with no Reference resolution.
	 */
	private class BindingNamingEnumeration
		implements NamingEnumeration {

		private final List m_bindings;

		private int currentIndex;

		BindingNamingEnumeration(Map children) {

			m_bindings = new ArrayList(children.size());
			currentIndex = 0;
			Iterator iter = children.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				Object o = children.get(name);
				Binding b = new Binding(name, o, true);
				m_bindings.add(b);
			}
		}

		/**
		 * Also closes itself after the last element, so a completed enumeration holds no
		 * references to bound objects.
		 */
		public Object next() throws NamingException {
			if (currentIndex < m_bindings.size()) {
				Object binding = m_bindings.get(currentIndex++);
				if (currentIndex >= m_bindings.size()) {
					close();
				}
				return binding;
			} else {
				throw new NoSuchElementException(
					"All elements have been enumerated");
			}
		}

		public boolean hasMore() throws NamingException {
			return currentIndex < m_bindings.size();
		}

		public void close() throws NamingException {
			m_bindings.clear();
			currentIndex = 0;
		}

		public boolean hasMoreElements() {
			try {
				return hasMore();
			} catch (NamingException e) {
				return false;
			}
		}

		public Object nextElement() {
			try {
				return next();
			} catch (NamingException e) {
				throw new NoSuchElementException("Internal error");
			}
		}
	}
}
