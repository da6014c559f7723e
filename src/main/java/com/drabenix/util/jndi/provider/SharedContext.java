package com.drabenix.util.jndi.provider;

import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.jndi.event.EventDispatcher;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;
import javax.naming.spi.NamingManager;

/**
 * An in-memory implementation of an event context for the naming service.
 * Objects are kept in a hashtable of bindings, and subcontexts of this type
 * can be nested to form a hierarchical namespace.
 *
 * The methods of this class are not synchronized. Applications that share a
 * context between threads must synchronize on it themselves.
 */
final public class SharedContext implements EventContext {
    
    /**
     * The Constant EMPTY_STRING.
     */
    static final private String EMPTY_STRING = "";

    
    /**
     * The m_parent.
     */
    private SharedContext m_parent = null;
    
    /**
     * The m_name in namespace.
     */
    private String m_nameInNamespace = EMPTY_STRING;
    
    /**
     * The m_atomic name.
     */
    private String m_atomicName = EMPTY_STRING;
    
    /**
     * The Constant CLASS_NAME.
     */
    final static private String CLASS_NAME = SharedContext.class.getName();

    /**
     * The Constant m_Environment.
     */
    final private Hashtable<String, Object> m_environment = new Hashtable<String, Object>();
    
    /**
     * The Constant m_Bindings.
     */
    final private Hashtable<String, Object> m_bindings = new Hashtable<String, Object>();

    /**
     * The Constant PARSER.
     */
    final static private NameParser PARSER = new SharedContextParser();

    /**
     * This flag indicates if a target must exist in order for a naming
     * listener to be added.
     */
    final static private boolean TARGET_MUST_EXIST = true;
    
    /**
     * Public constructor.
     */
    public SharedContext() {
        super();
    }
    
    /**
     * Constructor private.
     *
     * @param environment the environment
     */
    private SharedContext(Hashtable<String, Object> environment) {
        this();
        // The entries are copied into this context's own table, so later changes on either side do
        // not affect the other.
        m_environment.putAll(environment);
    }
            
////////////////////////////////////////////////////////////////////////////////
//  BEGIN METHODS REQUIRED FOR 'Context' IMPLEMENTATION
////////////////////////////////////////////////////////////////////////////////    

    /* (non-Javadoc)
     * @see javax.naming.Context#lookup(javax.naming.Name)
     */
    /**
     * Lookup.
     *
     * @param name the name
     * @return the object
     * @throws NamingException the naming exception
     */
    public Object lookup(Name name) throws NamingException {

        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        Object object = null;
        // An empty name returns this context, with its own bindings.
        if (name.isEmpty()) {
            object = this;
        } else {
            int len = name.size();
            String key = name.get(0);
            object = m_bindings.get(key);
            if (object == null) {
                if (len > 1) {
                    throw new NameNotFoundException("Error: The context name of '" + key + "' of the name '" +
                            name.toString() + "' is not bound.");
                } else {
                    throw new NameNotFoundException("Error: There is no object bound to the name '" + key + "'");
                }
            }
            if (len > 1) {
                if (object instanceof Context) {
                    // Ask the resource that was bound to the name to lookup the
                    // remainder of the name.
                    // The nested lookup gets a copy of the name without its first component, so
                    // the caller's Name is left as it was. It goes on resolving through any Context
                    // implementation, not only SharedContext.
                    object = ((Context) object).lookup(name.getSuffix(1));
                } else {
                    throw new NamingException("Error: Unable to get the context bound to the parameter 'name': " + name);
                }
            } else {
                // If the object was a reference we ask NamingManager to resolve it
                // for us so the caller doesn't have to mess with it.
                if (object instanceof Reference) {
                    try {
                    	// Only the last component is resolved this way; an intermediate Reference
                    	// fails the Context check above. This context and its environment are
                    	// passed to the object factory, and any factory failure is rethrown as a
                    	// NamingException with the original as cause.
                    	object = NamingManager.getObjectInstance(object, name, 
                            this, m_environment);
                    } catch (Exception e) {
                        NamingException ne = new NamingException("Unable to resolve the reference for " + name);
                        ne.initCause(e);
                        throw ne;
                    }
                }
            }
        }

        return object;
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#lookup(java.lang.String)
     */
    /**
     * Lookup.
     *
     * @param name the name
     * @return the object
     * @throws NamingException the naming exception
     */
    public Object lookup(String name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        // The string is split as a composite name, then handled component by component.
        return lookup(new CompositeName(name));
    }
    
    /* (non-Javadoc)
     * @see javax.naming.Context#bind(javax.naming.Name, java.lang.Object)
     */
    /**
     * Bind.
     *
     * @param name the name
     * @param obj the obj
     * @throws NamingException the naming exception
     */
    public void bind(Name name, Object obj) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        if (name.isEmpty())
            throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
        if (obj == null)
            throw new IllegalArgumentException("Error: The parameter 'obj' must not be NULL.");
        int len = name.size();
        // If there is just one element, then we know the object is to be
        // bound to in this context and we can bind it in this shared context.
        if (len == 1) {
            // Get the the string that's the name
            String key = name.get(0);
            // Does this name already exist in this context.
            if (m_bindings.containsKey(key)) {
                // The duplicate check comes before the bound object is touched, so a rejected
                // SharedContext keeps its old parent and names.
                throw new NameAlreadyBoundException("Error; The name of " + composeName(key, m_nameInNamespace) + " is already bound to an object.");
            }
            // The parent is set before the atomic name because setAtomicName derives the name in
            // namespace from the parent chain.
            if (obj instanceof SharedContext) {
                // If we're binding a shared context object then we have to let
                // the bound object know who its parent is and what it's atomic
                // name is. So tell the bound object who its parent context is.
                ((SharedContext) obj).setParentContext(this);
                // Tell the bound object what its atomic name instide this context is.
                ((SharedContext) obj).setAtomicName(key);
            }
            // If the object is referenceable then convert to a reference
            // before we store it.
            if (obj instanceof Referenceable) {
            	// A Referenceable is stored as its Reference, not as itself. Lookup turns it back
            	// into an object through NamingManager, and list shows the Reference class name.
            	Reference reference = ((Referenceable) obj).getReference();
                m_bindings.put(key, reference);
            } else {
                m_bindings.put(key, obj);
            }
        } else if (len > 1) {
            // There are more than just one element and so we need to know the
            // object at the indicated name and if its a context we can
            // bind at that context.
            Object ldapName = name.get(len - 1);
            name = name.getPrefix(len - 1);
            // The last component is the entry to bind, and a shortened copy of the name is the
            // path to its parent. A last component that is not a String returns without binding
            // anything.
            if (!(ldapName instanceof String)) {
                return;
            }
            String entry = (String) ldapName;
            // The parent path must already exist, since bind never creates intermediate contexts.
            // A missing component raises NameNotFoundException.
            Object subContext = this.lookup(name);
            // If the object in the context name path that we're trying to bind
            // at is not a Context, then we have an error condition.
            if (!(subContext instanceof SharedContext)) {
                // Intermediate contexts must be SharedContext instances, although lookup itself
                // walks through any Context.
                throw new NotContextException("Error: The object bound to the name '" +
                        name.toString() + "' is not a valid subcontext.");
            }
            ((SharedContext) subContext).bind(entry, obj);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.naming.Context#bind(java.lang.String, java.lang.Object)
     */
    /**
     * Bind.
     *
     * @param name the name
     * @param obj the obj
     * @throws NamingException the naming exception
     */
    public void bind(String name, Object obj) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        bind(new CompositeName(name), obj);
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#rebind(javax.naming.Name, java.lang.Object)
     */
    /**
     * Rebind.
     *
     * @param name the name
     * @param obj the obj
     * @throws NamingException the naming exception
     */
    public void rebind(Name name, Object obj) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        if (name.isEmpty())
            throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
        if (obj == null)
            throw new IllegalArgumentException("Error: The parameter 'obj' must not be NULL.");
        // Get the number of elements in the name.
        int len = name.size();
        // If there is just one element, then we know the object is to be
        // bound to in this context and we can bind it in this shared context.
        if (len == 1) {
            // Get the the string that's the name
            String key = name.get(0);
            String nis = null;
            // Unlike bind, rebind stores a Referenceable object as given and does not convert it
            // to a Reference.
            if (obj instanceof SharedContext) {
                // If we're binding a shared context object then we have to let
                // the bound object know who its parent is and what it's atomic
                // name is. So tell the bound object who its parent context is.
                ((SharedContext) obj).setParentContext(this);
                // Tell the bound object what its atomic name instide this context is.
                ((SharedContext) obj).setAtomicName(key);
                // For a SharedContext the event name is the one it derived from its new parent.
                // Other objects get this context's name composed with the key.
                nis = ((SharedContext) obj).generateNameInNamespace();
            } else {
                nis = composeName(key, m_nameInNamespace);
            }
			// Store the newly declared object under its string name.
			Object ret = m_bindings.put(key, obj);
            // Initially, when we put obj into the name space above, we'll get a NULL result
            // because there was nothing previously stored with its name. However, in the case
            // where its acting as rebind and not bind, we'll replace an existing binding and
            // thus we'll get back the object previously stored there. Since we promise to
            // close it, we need to do that here and also dispatch the events.
            Binding oldObj = null;
			// Unlike bind, rebind never rejects an existing name. It replaces the old value,
			// closing a replaced Context, which clears its environment and bindings.
			if (ret != null) {
			    if (ret instanceof Context && ret != obj) {
			        ((Context) ret).close();
			    }
			    // The old and new bindings share the same name, so listeners see one change rather
			    // than an unbind followed by a bind.
			    oldObj = new Binding(nis, ret);
			}
            // Dispatch the event.
			dispatchEvent(nis, new Binding(nis, obj), oldObj);
        } else if (len > 1) {
            // There are more than just one element and so we need to know the
            // object at the indicated name and if its a context we can
            // bind at that context.
            String entry =  name.get(len - 1);                
            name = name.getPrefix(len - 1);
            // What is looked up here is the parent path, a shortened copy of the caller's Name.
            Object subContext = this.lookup(name); 
            // If the object in the context name path that we're trying to bind
            // at is not a Context, then we have an error condition.
            if (!(subContext instanceof SharedContext)) {
                throw new NotContextException("Error: The object bound to the name '" +
                        name.toString() + "' is not a valid subcontext.");
            }
            ((SharedContext) subContext).rebind(entry, obj);
        }
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#rebind(java.lang.String, java.lang.Object)
     */
    /**
     * Rebind.
     *
     * @param name the name
     * @param obj the obj
     * @throws NamingException the naming exception
     */
    public void rebind(String name, Object obj) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        // An empty string is rejected here before it reaches the Name form, which applies the same
        // rule.
        if (name.length() == 0)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
        if (obj == null)
            throw new IllegalArgumentException("Error: The parameter 'obj' must not be NULL.");
        rebind(new CompositeName(name), obj);
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#unbind(javax.naming.Name)
     */
    /**
     * Unbind.
     *
     * @param name the name
     * @throws NamingException the naming exception
     */
    public void unbind(Name name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        if (name.isEmpty())
            throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
        // Get the number of name components in the name.
        int len = name.size();
        // If there's only one component, then we have a leaf node that we're
        // removing so we can just do the remove.
        if (len == 1) {
            String key = name.get(0);
            // Removing a binding neither closes the removed object nor dispatches an event. A
            // removed SharedContext keeps its parent and names.
            Object val = m_bindings.remove(key);
            if (val == null) {
                throw new NameNotFoundException("Error: The parameter 'name' is not bound.");
            }
        } else if (len > 1) {
            // There's more than one component so we need to get the last component
            // off of the name and then look up the parent context and ask that
            // object to do the unbind for us.
            String entry = name.get(len - 1);
            name = name.getPrefix(len - 1);
            // The parent path is resolved first, and the last component is then unbound inside it
            // as a single-component name.
            Object subContext = this.lookup(name);
            ((SharedContext) subContext).unbind(entry);
        }
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#unbind(java.lang.String)
     */
    /**
     * Unbind.
     *
     * @param name the name
     * @throws NamingException the naming exception
     */
    public void unbind(String name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        if (name.length() == 0)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
        unbind(new CompositeName(name));
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#rename(javax.naming.Name, javax.naming.Name)
     */
    /**
     * Rename.
     *
     * @param oldName the old name
     * @param newName the new name
     * @throws NamingException the naming exception
     */
    public void rename(Name oldName, Name newName) throws NamingException {
        throw new OperationNotSupportedException("Error: This method is not supported.");
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#rename(java.lang.String, java.lang.String)
     */
    /**
     * Rename.
     *
     * @param oldName the old name
     * @param newName the new name
     * @throws NamingException the naming exception
     */
    public void rename(String oldName, String newName) throws NamingException {
        throw new OperationNotSupportedException("Error: This method is not supported.");
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#list(javax.naming.Name)
     */
    /**
     * List.
     *
     * @param name the name
     * @return the naming enumeration
     * @throws NamingException the naming exception
     */
    @SuppressWarnings("unchecked")
    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        NamingEnumeration objenum = null;
        if (name.isEmpty()) {
            // The keys enumeration reads the live table, so bindings changed during iteration can
            // show up in the results.
            objenum = new FlatNames(m_bindings.keys());
        } else {
            Object object = this.lookup(name);
            if (object instanceof Context) {
                // An empty name makes the subcontext list its own bindings.
                objenum = ((Context) object).list(new CompositeName(EMPTY_STRING));
            } else {
                throw new NotContextException(name + " not found");
            }
        }
        return objenum;
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#list(java.lang.String)
     */
    /**
     * List.
     *
     * @param name the name
     * @return the naming enumeration
     * @throws NamingException the naming exception
     */
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        return list(new CompositeName(name));
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#listBindings(javax.naming.Name)
     */
    /**
     * List bindings.
     *
     * @param name the name
     * @return the naming enumeration
     * @throws NamingException the naming exception
     */
    @SuppressWarnings("unchecked")
    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        NamingEnumeration objenum = null;
        if (name.isEmpty()) {
            objenum = new FlatBindings(m_bindings.keys());
        } else {
            Object object = this.lookup(name);
            if (object instanceof Context) {
                objenum = ((Context) object).listBindings(new CompositeName(EMPTY_STRING));
            } else {
                throw new NotContextException(name + " not bound to a context.");
            }
        }
        return objenum;
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#listBindings(java.lang.String)
     */
    /**
     * List bindings.
     *
     * @param name the name
     * @return the naming enumeration
     * @throws NamingException the naming exception
     */
    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        return listBindings(new CompositeName(name));
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#destroySubcontext(javax.naming.Name)
     */
    /**
     * Destroy subcontext.
     *
     * @param name the name
     * @throws NamingException the naming exception
     */
    public void destroySubcontext(Name name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'oldName' must not be NULL.");
        if (name.isEmpty())
            throw new IllegalArgumentException("Error: The parameter 'oldName' must not be empty.");
        // The name is looked up twice, so a Reference bound there is resolved on each call.
        if (this.lookup(name) instanceof SharedContext) {
            SharedContext subcntx = (SharedContext) this.lookup(name);
            // Fail if the context is not empty.
            if (subcntx.isEmpty()) {
                // Remove the binding from the parent object, using the
                // subcontext's atomic name.
                subcntx.getParentContext().unbind(subcntx.getAtomicName()); 
                // Now close the subcontext.
                subcntx.close();
            } else {
                throw new ContextNotEmptyException("Error: The context to be destroyed is not empty. It has" +
                		"bindings to other objects.");
            }
        } else {
            throw new NotContextException("Error: The object bound to the name '" +
                    name.toString() + "' is not a valid subcontext.");
        }
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#destroySubcontext(java.lang.String)
     */
    /**
     * Destroy subcontext.
     *
     * @param name the name
     * @throws NamingException the naming exception
     */
    public void destroySubcontext(String name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        if (name.length() == 0)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
        destroySubcontext(new CompositeName(name));
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#createSubcontext(javax.naming.Name)
     */
    /**
     * Creates the subcontext.
     *
     * @param name the name
     * @return the context
     * @throws NamingException the naming exception
     */
    public Context createSubcontext(Name name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'oldName' must not be NULL.");
        if (name.isEmpty())
            throw new IllegalArgumentException("Error: The parameter 'oldName' must not be empty.");
        // The new context starts with its own copy of this environment. If bind fails, for example
        // on a name already bound, the exception propagates and nothing is stored.
        SharedContext subcnxt = new SharedContext(m_environment);
        this.bind(name, subcnxt);
        return subcnxt;
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#createSubcontext(java.lang.String)
     */
    /**
     * Creates the subcontext.
     *
     * @param name the name
     * @return the context
     * @throws NamingException the naming exception
     */
    public Context createSubcontext(String name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        if (name.length() == 0)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
        return createSubcontext(new CompositeName(name));
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#lookupLink(javax.naming.Name)
     */
    /**
     * Lookup link.
     *
     * @param name the name
     * @return the object
     * @throws NamingException the naming exception
     */
    public Object lookupLink(Name name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'oldName' must not be NULL.");
        // No links are handled separately, so this behaves like lookup, including resolving
        // References.
        return this.lookup(name);
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#lookupLink(java.lang.String)
     */
    /**
     * Lookup link.
     *
     * @param name the name
     * @return the object
     * @throws NamingException the naming exception
     */
    public Object lookupLink(String name) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        return this.lookup(new CompositeName(name));
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#getNameParser(javax.naming.Name)
     */
    /**
     * Gets the name parser.
     *
     * @param name the name
     * @return the name parser
     */
    public NameParser getNameParser(Name name) {
        // The same parser is returned whatever name is given, since every context here uses one
        // syntax.
        return PARSER;
    }
    
    /* (non-Javadoc)
     * @see javax.naming.Context#getNameParser(java.lang.String)
     */
    /**
     * Gets the name parser.
     *
     * @param name the name
     * @return the name parser
     */
    public NameParser getNameParser(String name) {
        return PARSER;
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#composeName(javax.naming.Name, javax.naming.Name)
     */
    /**
     * Compose name.
     *
     * @param name the name
     * @param prefix the prefix
     * @return the name
     * @throws NamingException the naming exception
     */
    public Name composeName(Name name, Name prefix) throws NamingException {
        // The prefix becomes the first component of the result and the name
        // the second. Neither is validated here.
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        if (prefix == null)
            throw new IllegalArgumentException("Error: The parameter 'prefix' must not be NULL.");
        // Return a compound name with the passed in name appended after the
        // prefix.
        Name compositeName = PARSER.parse(EMPTY_STRING);
        // The prefix becomes one component even when it has several parts. For prefix "x" and name
        // "y" the result prints as "x/y".
        compositeName.add(0, prefix.toString());
        compositeName.add(1, name.toString());
        return compositeName;
    }
    
    /* (non-Javadoc)
     * @see javax.naming.Context#composeName(java.lang.String, java.lang.String)
     */
    /**
     * Compose name.
     *
     * @param name the name
     * @param prefix the prefix
     * @return the string
     * @throws NamingException the naming exception
     */
    public String composeName(String name, String prefix) throws NamingException {
        if (name == null)
            throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
        if (prefix == null)
            throw new IllegalArgumentException("Error: The parameter 'prefix' must not be NULL.");
        // Both strings go through CompositeName first, then their text is joined with this
        // context's "/" syntax.
        return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
    }
    /* (non-Javadoc)
     * @see javax.naming.Context#addToEnvironment(java.lang.String, java.lang.Object)
     */
    /**
     * Adds the to environment.
     *
     * @param propName the prop name
     * @param propVal the prop val
     * @return the object
     */
    public Object addToEnvironment(String propName, Object propVal) { 
        if (propName == null)
            throw new IllegalArgumentException("Error: The parameter 'propName' must not be NULL.");
        if (propName.length() == 0)
            throw new IllegalArgumentException("Error: The parameter 'propName' must not be empty.");
        if (propVal == null)
            throw new IllegalArgumentException("Error: The parameter 'propVal' must not be NULL.");
        // The before and after snapshots are separate contexts holding copies of the environment,
        // so listeners can compare the values. Neither snapshot carries any bindings.
        Binding oldBinding = new Binding(m_nameInNamespace, new SharedContext(m_environment));
        Object ret = m_environment.put(propName, propVal);
        Binding newBinding = new Binding(m_nameInNamespace, new SharedContext(m_environment));
        // Notify listeners that the context has changed.
        dispatchEvent(m_nameInNamespace, newBinding, oldBinding);
        return ret;
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#removeFromEnvironment(java.lang.String)
     */
    /**
     * Removes the from environment.
     *
     * @param propName the prop name
     * @return the object
     */
    public Object removeFromEnvironment(String propName) {
        if (propName == null)
            throw new IllegalArgumentException("Error: The parameter 'propName' must not be NULL.");
        if (propName.length() == 0)
            throw new IllegalArgumentException("Error: The parameter 'propName' must not be empty.");
        Binding oldBinding = new Binding(m_nameInNamespace, new SharedContext(m_environment));
        // A missing property returns null but still dispatches a change event.
        Object ret = m_environment.remove(propName);
        Binding newBinding = new Binding(m_nameInNamespace, new SharedContext(m_environment));
        // Notify listeners that the context has changed.
        dispatchEvent(m_nameInNamespace, newBinding, oldBinding);
        return ret;
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#getEnvironment()
     */
    /**
     * Gets the environment.
     *
     * @return a copy of the environment
     */
    @SuppressWarnings("unchecked")
    public Hashtable<String, Object> getEnvironment() {
        // The copy is shallow: changes to the returned table do not reach this context, but
        // mutable values are shared.
        return (Hashtable<String, Object>) m_environment.clone();
    }

    /* (non-Javadoc)
     * @see javax.naming.Context#close()
     */
    /**
     * Close.
     */
    public void close() {
        // After close the context stays usable and can be bound to again; only its contents are
        // gone.
        m_environment.clear();
        m_bindings.clear();
    }
    
    /* (non-Javadoc)
     * @see javax.naming.Context#getNameInNamespace()
     */
    /**
     * Gets the name in namespace.
     *
     * @return the name in namespace
     */
    public String getNameInNamespace() {
        return m_nameInNamespace;
    }
    
////////////////////////////////////////////////////////////////////////////////
//  BEGIN METHODS REQUIRED FOR 'EventContext' IMPLEMENTATION
////////////////////////////////////////////////////////////////////////////////    

	public void addNamingListener(Name target, int scope, NamingListener l)
			throws NamingException {

		if (scope != OBJECT_SCOPE && scope != ONELEVEL_SCOPE
				&& scope != SUBTREE_SCOPE)
			throw new IllegalArgumentException(
					"Error: The parameter 'scope' must be either OBJECT_SCOPE, ONELEVEL_SCOPE, or SUBTREE_SCOPE.");

		if (TARGET_MUST_EXIST) {
			final String targetNamespaceName;

			// The target must resolve, so an unbound name fails here with NameNotFoundException
			// before the listener type is checked.
			Object resolvedObj = this.lookup(target);
			if (resolvedObj instanceof Context) {
				// If the target is a Context, ask the context for its namespace
				// name
				targetNamespaceName = ((Context) resolvedObj)
						.getNameInNamespace();
			} else {
				// A target that is not a context can only be watched with OBJECT_SCOPE. Its
				// listening name is this context's name with the target string appended as one
				// component.
				if (scope != OBJECT_SCOPE) {
					throw new NamingException("Error: The target context: "
							+ target + " is not a context.");
				}
				// If the target is NOT a Context, the namespacename is this
				// contexts name + target
				Name targetName = PARSER.parse(m_nameInNamespace);
				targetName.add(target.toString());
				targetNamespaceName = targetName.toString();
			}

			// Only ObjectChangeListener is accepted, matching dispatchEvent, which only ever sends
			// OBJECT_CHANGED events.
			if (l instanceof ObjectChangeListener)
				EventDispatcher.addListener(targetNamespaceName,
						(ObjectChangeListener) l, scope, this);
			else
				throw new IllegalArgumentException(
						"Error: The paraneter 'l' must be an instance of ObjectChangeListener.");
		}
	}

    public void addNamingListener(String target, int scope, NamingListener l)
            throws NamingException {
        addNamingListener(new CompositeName(target), scope, l);
    }

    public void removeNamingListener(NamingListener l) {
        // Registration is removed through this context, so it should be the context the listener
        // was added on.
        if (l instanceof ObjectChangeListener)
            EventDispatcher.removeListener(this, (ObjectChangeListener) l);
        else
            throw new IllegalArgumentException(
                    "Error: The paraneter 'l' must be an instance of ObjectChangeListener.");
    }

    /**
     * Checks if the target must exist.
     * 
     * @return true, if a target must exist for a naming listener to be added.
     */
    public boolean targetMustExist() {
        return TARGET_MUST_EXIST;
    }
    
////////////////////////////////////////////////////////////////////////////////
//  BEGIN "Object" METHODS.
////////////////////////////////////////////////////////////////////////////////    
    
   /**
    * To string.
    *
    * @return the string
    */
   @Override
   public final String toString() {
      UnsyncStringBuffer buffer = new UnsyncStringBuffer();
      buffer.append(CLASS_NAME + "[");
      buffer.append(" NameSpaceName: " + m_nameInNamespace);
      buffer.append(" AtomicName: " + m_atomicName);
      buffer.append(" Binding Count: " + m_bindings.size());
      // The parent is printed through its own toString, so the output includes every ancestor up
      // to the top.
      buffer.append(" Parent: " + m_parent);
      buffer.append("]");
      return buffer.toString();
   }
     
////////////////////////////////////////////////////////////////////////////////
//  BEGIN PRIVATE METHODS.
////////////////////////////////////////////////////////////////////////////////    
    
    /**
     * Sets the parent context.
     *
     * @param parentContext the parent context
     */
    private void setParentContext(SharedContext parentContext) {
        m_parent = parentContext;
    }
    
    /**
     * Gets the parent context.
     *
     * @return the parent context
     */
    private SharedContext getParentContext() {
        return m_parent;
    }
    
    /**
     * Sets the atomic name.
     *
     * @param atomicName the atomicName
     * @throws NamingException the naming exception
     */
    private void setAtomicName(String atomicName) throws NamingException {
        if (atomicName == null)
            throw new IllegalArgumentException("Error: The parameter 'atomicName' may not be NULL.");
        // The parent must already be set when this runs, because the name in namespace is built by
        // walking the parent chain. It is computed only here, so contexts bound below this one
        // keep the name they got when they were bound.
        m_atomicName = atomicName;
        // Once we set the atomic name, we can generate our nameInNamespace.
        m_nameInNamespace = generateNameInNamespace();
    }
    
    /**
     * Gets the atomic name.
     *
     * @return the atomic name
     */
    private String getAtomicName() {
        return m_atomicName;
    }
    
    /**
     * Checks if is empty.
     *
     * @return true, if is empty
     */
    private boolean isEmpty() {
        return m_bindings.isEmpty();
    }    
    
    /**
     * Generate name in namespace.
     *
     * @return the string
     * @throws NamingException the naming exception
     */
    private String generateNameInNamespace() throws NamingException {
        String nameInNamespace = "";
        // A context that was never bound has no parent and keeps its own empty name.
        if (m_parent == null) {
            nameInNamespace = EMPTY_STRING;
        } else {
            Name atomNameParts = PARSER.parse(EMPTY_STRING);
            atomNameParts.add(m_atomicName);
            SharedContext ptr = m_parent;
            while (ptr != null) {
                // Each ancestor's atomic name is put in front, so the result reads outermost
                // first. For a context bound as "b" inside one bound as "a", the components end
                // with "a" then "b". The topmost context's own atomic name is included as well.
                atomNameParts.add(0, ptr.getAtomicName());
                ptr = ptr.getParentContext();
            }
            nameInNamespace = atomNameParts.toString();
        }
        return nameInNamespace;
    }
         
    /**
     * Dispatch event.
     *
     * @param target the target
     * @param newObj the new obj
     * @param oldObj the old obj
     */
    private static void dispatchEvent(String target, Binding newObj, Binding oldObj) {
        // Every change is reported as OBJECT_CHANGED with no change info, including environment
        // edits.
        EventDispatcher.dispatchEvent(target, NamingEvent.OBJECT_CHANGED, newObj, oldObj, null);
    }    

////////////////////////////////////////////////////////////////////////////////
//  ENUMERATION CLASSES.
////////////////////////////////////////////////////////////////////////////////    
    
    /**
     * The Class FlatBindings.
     */
    final class FlatBindings implements NamingEnumeration {
        
        /**
         * The m_names.
         */
        final Enumeration<String> m_names;
        
        /**
         * Instantiates a new flat bindings.
         *
         * @param names the names
         */
        FlatBindings(Enumeration<String> names) {
            m_names = names;
        }
        
        /* (non-Javadoc)
         * @see java.util.Enumeration#hasMoreElements()
         */
        /**
         * Checks for more elements.
         *
         * @return true, if successful
         */
        final public boolean hasMoreElements() {
            return m_names.hasMoreElements();
        }
        
        /* (non-Javadoc)
         * @see javax.naming.NamingEnumeration#hasMore()
         */
        /**
         * Checks for more.
         *
         * @return true, if successful
         */
        final public boolean hasMore() {
            return hasMoreElements();
        }
        
        /* (non-Javadoc)
         * @see java.util.Enumeration#nextElement()
         */
        /**
         * Next element.
         *
         * @return the object
         */
        final public Object nextElement() {
            String name = m_names.nextElement();
            // The value is read when each element is taken, not when the enumeration is created.
            // References are returned unresolved.
            return new Binding(name, m_bindings.get(name));
        }

        /* (non-Javadoc)
         * @see javax.naming.NamingEnumeration#next()
         */
        /**
         * Next.
         *
         * @return the object
         */
        final public Object next() {
            return nextElement();
        }
        
        /* (non-Javadoc)
         * @see javax.naming.NamingEnumeration#close()
         */
        final public void close() {
        }
    }
    
    /**
     * The Class FlatNames.
     */
    final class FlatNames implements NamingEnumeration<NameClassPair> {
        
        /**
         * The m_names.
         */
        final Enumeration<String> m_names;
        
        /**
         * Instantiates a new flat names.
         *
         * @param names the names
         */
        FlatNames(Enumeration<String> names) {
            m_names = names;
        }
        
        /* (non-Javadoc)
         * @see java.util.Enumeration#hasMoreElements()
         */
        /**
         * Checks for more elements.
         *
         * @return true, if successful
         */
        final public boolean hasMoreElements() {
            return m_names.hasMoreElements();
        }
        
        /* (non-Javadoc)
         * @see javax.naming.NamingEnumeration#hasMore()
         */
        /**
         * Checks for more.
         *
         * @return true, if successful
         */
        final public boolean hasMore() {
            return hasMoreElements();
        }
        
        /* (non-Javadoc)
         * @see java.util.Enumeration#nextElement()
         */
        /**
         * Next element.
         *
         * @return the name class pair
         */
        final public NameClassPair nextElement() {
            String name = m_names.nextElement();
            // The class name is that of the stored object, so a bound Referenceable shows as
            // javax.naming.Reference.
            String className = m_bindings.get(name).getClass().getName();
            return new NameClassPair(name, className);
        }

        /* (non-Javadoc)
         * @see javax.naming.NamingEnumeration#next()
         */
        /**
         * Next.
         *
         * @return the name class pair
         */
        final public NameClassPair next() {
            return nextElement();
        }
        
        /* (non-Javadoc)
         * @see javax.naming.NamingEnumeration#close()
         */
        final public void close() {
        }
    }
    
////////////////////////////////////////////////////////////////////////////////
//  SHARED CONTEXT NAME PARSER CLASS.
////////////////////////////////////////////////////////////////////////////////    
    
    /**
     * The Class SharedContextParser.
     */
    private static class SharedContextParser implements NameParser {

        /** The syntax. */
        private static final Properties syntax = new Properties();
        
        static {
            // Names are read left to right, split on "/", and compared case-sensitively. For
            // example, "a/b" parses into the two components "a" and "b".
            syntax.put("jndi.syntax.direction", "left_to_right");
            syntax.put("jndi.syntax.separator", "/");
            syntax.put("jndi.syntax.ignorecase", "false");
        }

        /* (non-Javadoc)
         * @see javax.naming.NameParser#parse(java.lang.String)
         */
        /**
         * Parses the name.
         *
         * @param name the name
         * @return the name
         * @throws NamingException the naming exception
         */
        public Name parse(String name) throws NamingException {
            // A new CompoundName is returned on every call, so callers may add to it without
            // affecting the shared parser.
            return new CompoundName(name, syntax);
        }
    }

}
