package com.drabenix.util.nlog.component;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/******************************************************************************
 * ComponentLogFactory is used for accessing the supported component-log. It provides
 * access to either of these two methods:
 * <ul>
 * 	<li> enableComponentLog() - Enables a specific component-log for tracing or,
 * 	<li> disableComponentLog() - Disables a specific component-log.
 * </ul>
 */
public class ComponentLogFactory {

	/**
	 * A raw HashMap with no synchronization. register and deregister change it after class
	 * loading, so concurrent callers must coordinate.
	 */
	private static final Map SUPPORTED_COMS = new HashMap();
	/**
	 * This map maps names to ids for register. It also holds spatial-index, which has no static
	 * instance in SUPPORTED_COMS, so register can create one on demand.
	 */
	private static final Map NAMES;
	
	static {
		SUPPORTED_COMS.put(ComponentLogable.DEFAULT_STR, DefaultComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.SCHEDULE_STR, ScheduleComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.CACHEADAPTER_STR, CacheAdapterComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.TRANSACTION_STR, TransactionComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.NATIVE_WRITER_STR, NativeWriterComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.NATIVE_READER_STR, NativeReaderComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.NODE_DYN_ALLOC_STR, DynamicNodeComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.LOCK_STR, LockComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.SESSION_STR, SessionComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.PARTIAL_UPDATE_STR, PartialUpdateComponentLog.getInstance());
		SUPPORTED_COMS.put(ComponentLogable.REPORT_TIMING_STR, ReportTimingComponentLog.getInstance());
		
		/* Init the map of names with our supported values */
		NAMES = new HashMap();
		NAMES.put(ComponentLogable.DEFAULT_STR, new Integer(ComponentLogable.DEFAULT_COM));
		NAMES.put(ComponentLogable.SCHEDULE_STR, new Integer(ComponentLogable.SCHEDULE_COM));
		NAMES.put(ComponentLogable.CACHEADAPTER_STR, new Integer(ComponentLogable.CACHEADAPTER_COM));
		NAMES.put(ComponentLogable.TRANSACTION_STR, new Integer(ComponentLogable.TRANSACTION_COM));
		NAMES.put(ComponentLogable.NATIVE_WRITER_STR, new Integer(ComponentLogable.NATIVE_WRITER_COM));
		NAMES.put(ComponentLogable.NATIVE_READER_STR, new Integer(ComponentLogable.NATIVE_READER_COM));
		NAMES.put(ComponentLogable.NODE_DYN_ALLOC_STR, new Integer(ComponentLogable.NODE_DYN_ALLOC_COM));
		NAMES.put(ComponentLogable.LOCK_STR, new Integer(ComponentLogable.LOCK_COM));
		NAMES.put(ComponentLogable.SESSION_STR, new Integer(ComponentLogable.SESSION_COM));
		NAMES.put(ComponentLogable.PARTIAL_UPDATE_STR, new Integer(ComponentLogable.PARTIAL_UPDATE));
		NAMES.put(ComponentLogable.SPATIAL_INDEX_STR, new Integer(ComponentLogable.GEO_SPATIAL_INDEX));
		NAMES.put(ComponentLogable.REPORT_TIMING_STR, new Integer(ComponentLogable.REPORT_TIMING));
	}


	/**
	 * Returns a specific Component-Log for the given name. If not found, defaults
	 * to <code>DefaultComponentLog</code> object.
	 * 
	 * @param name a <code>String</code> representation of the real name.
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getComponentLog(String name) {
		ComponentLogable result;
		// An unknown name or a null name falls back to the default log. HashMap accepts null keys.
		if(SUPPORTED_COMS.containsKey(name))
			result = (ComponentLogable)SUPPORTED_COMS.get(name);
		else
			result = DefaultComponentLog.getInstance();
		return result;
	}
	
	
	/**
	 * Enables a specific component log via its number based name.
	 * 
	 * @param name component number based <code>name</code> 
	 * @param isConsole if <code>true</code> enables console-based logging, else enables
	 * 			file-based logging.
	 * @return <code>true</code> if operation succeeded, <code>false</code> otherwise.
	 */
	public static boolean enableComponentLog(int name, boolean isConsole) {
		ComponentLogable core;
		// This is a linear scan by id. If several logs share an id, such as a dynamic one and a
		// static one, whichever the iterator reaches first wins.
		for(Iterator it = SUPPORTED_COMS.values().iterator(); it.hasNext();) {
			core = (ComponentLogable)it.next();
			if(core.getId() == name)
				return core.enableDiagnosticComponent(isConsole);
		}

		return false;
	}
	
	
	
	/**
	 * Disables a specific comonent-log via its number based name. Accepts also 
	 * a <code>boolean</code> paramater for controling of removing old rollover files.
	 * 
	 * @param name component number based <code>name</code> 
	 * @param clean if <code>true</code> removes all component rollover-log files, 
	 * 			<code>false</code> will leave them as is.
	 * @return <code>true</code> if operation succeeded, <code>false</code> otherwise.
	 */
	public static boolean disableComponentLog(int name, boolean clean) {
		ComponentLogable core;
		for(Iterator it = SUPPORTED_COMS.values().iterator(); it.hasNext();) {
			core = (ComponentLogable)it.next();
			// The id must match exactly. A combined bit mask matches no component.
			if(core.getId() == name)
				return core.disableDiagnosticComponent(clean);
		}

		return false;
	}
	
	
	/**
	 * Enables a specific component log via its string based name.
	 * 
	 * @param name component string based <code>name</code> 
	 * @param isConsole if <code>true</code> enables console-based logging, else enables
	 * 			file-based logging.
	 * @return <code>true</code> if operation succeeded, <code>false</code> otherwise.
	 */
	public static boolean enableComponentLog(String name, boolean isConsole) {
		boolean oper = false;
		// Unlike getComponentLog, an unknown name does not fall back to the default log. The call
		// returns false instead.
		if(SUPPORTED_COMS.containsKey(name)) {
			ComponentLogable core = (ComponentLogable)SUPPORTED_COMS.get(name);
			oper = core.enableDiagnosticComponent(isConsole);
		}
		return oper;
	}
	
	
	/**
	 * Disables a specific comonent-log via its string based name. Accepts also 
	 * a <code>boolean</code> paramater for controling of removing old rollover files.
	 * 
	 * @param name component string based <code>name</code> 
	 * @param cleaup if <code>true</code> removes all component rollover-log files, 
	 * 			<code>false</code> will leave them as is.
	 * @return <code>true</code> if operation succeeded, <code>false</code> otherwise.
	 */
	public static boolean disableComponentLog(String name, boolean cleaup) {
		boolean oper = false;
		if(SUPPORTED_COMS.containsKey(name)) {
			ComponentLogable core = (ComponentLogable)SUPPORTED_COMS.get(name);
			oper = core.disableDiagnosticComponent(cleaup);
		}
		return oper;
	}
	
	
	/**
	 * Returns an <code>Iterator</code> of all supported components-logs.
	 * 
	 * @return A <code>Iterator</code> with all supported components-logs.
	 */
	public static Iterator<ComponentLogable> getSupportedComponents() {
		// The iterator is live over the map. Calling register or deregister while iterating can
		// make it throw ConcurrentModificationException.
		return SUPPORTED_COMS.values().iterator();
	}
	
	
	/**
	 * Returns a registered component-log back to the client by providing a name 
	 * that uniquely identifies that component-log. If a component-log is already 
	 * registered under the name, that <code>ComponentLogable</code> object is 
	 * returned. If the name is not a known component name, the default 
	 * component-log is returned. Otherwise, a new dynamic 
	 * <code>ComponentLogable</code> object that encapsulates the component-log is 
	 * created, registered and returned back to the client.
	 * 
	 * @param name The name that uniquely identifies the component-log to register.
	 * @return the Component Log that corresponds to the name, the default Component 
	 * 			Log for an unknown name or a new Component Log for the name.
	 */
	public static ComponentLogable register(final String name) {
		// Any name already in SUPPORTED_COMS, including the static singletons, is returned as it
		// is.
		ComponentLogable result = exists(name);
		if (result == null) {
			int id = getSupportedComponentId(name);
			// A name missing from NAMES never creates a new log. It shares the default singleton
			// instead.
			if (id == -1) {
				result = DefaultComponentLog.getInstance();
			}
			else {
				// The anonymous log takes its id from NAMES, so it shares that number with any
				// static log for the same component.
				result = new AbstractComponentLog(id, true) {
					public String getName() {
						return name;
					}
					
					public int getId() {
						return m_component;
					}

					public String getDescription() {
						return "Component log for [" + name + "]";
					}
				};
				SUPPORTED_COMS.put(name, result);
				System.out.println("Register new log component for: " + name);
			}
		}
		return result;
	}
	
	
	/** 
	 * Removes a component-log from the list of registered components. In order 
	 * to do this, the type of the component-log should be dynamic, encapsulate 
	 * the name name and be already registered.
	 * 
	 * @param name name The component-log name for removing.
	 */
	public static void deregister(String name) {
		// Static singletons report isDynamic false, so they can never be removed.
		if (SUPPORTED_COMS.containsKey(name)) {
			ComponentLogable comLog = (ComponentLogable) SUPPORTED_COMS.get(name); 
			if (comLog.isDynamic()) {
				SUPPORTED_COMS.remove(name);
			}
		}
	}
	
	
	
	/**
	 * Checks if the component-log exists in the set of registred com-logs for the 
	 * given name. If exists then returns that com-log object else returns null.
	 * 
	 * @param name a unique name for a component-log that to be checked for.
	 * @return a <code>ComponentLogable</code> COM log or null if not found.
	 */
	protected static ComponentLogable exists(String name) {
		ComponentLogable result = null;
		
		if(SUPPORTED_COMS.containsKey(name))
			result = (ComponentLogable)SUPPORTED_COMS.get(name);
		
		return result;
	}

	/**
	 * Acceptes a <code>String</code> represeting of the log component logical 
	 * name and returns its unique log number.
	 * 
	 * @param name the log string name of the component..
	 * @return the unique log number back to the user. If the name is not 
	 * known/supported will return -1.
	 */
	protected static int getSupportedComponentId(String name) {
		int result = -1;
		
		// The Integer is unboxed on the assumption that every value in NAMES is non-null.
		if(NAMES.containsKey(name))
			result = ((Integer)NAMES.get(name)).intValue(); 
					
		return result;
	}
	
	
}
