/*
 * Core nodes form a parent/child tree through which named Events travel: actionPerformed runs the
 * matching internal action and then the matching user action, and routes the event down to
 * children and up to the parent until the scope thresholds match a node's scope. Each node can own
 * a BeanShell Interpreter, created lazily. Published vars enter it through the internal set_var
 * and unset_var actions, and var_flooding sends them to the scopes they name. addAction, addVar
 * and addChild build the tree, and init must run after them so that the owner and core bindings
 * land in an interpreter that already exists. destroy tears down children, retracts vars and
 * unlinks from the parent.
 */
package com.lannovo.xml2java.core;

import bsh.EvalError;
import bsh.Interpreter;

import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.action.BshAction;
import com.lannovo.xml2java.core.action.InlineInitAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.event.EventListener;
import com.lannovo.xml2java.core.event.EventScope;
import com.lannovo.xml2java.core.exception.BshException;
import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Cancellable;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.Scopeable;
import com.lannovo.xml2java.interfaces.Var;
import com.lannovo.xml2java.interfaces.VarWrapper;
import com.lannovo.xml2java.interfaces.XAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * XML2Java Core component for Event Scoping issues<br>
 * <br>
 * The Core class hierarchy follows the every node belongs to only one parent
 * rule.<br>
 * 
 */
public class Core implements Scopeable, EventListener, Initializable,
        Serializable {

    private static final long serialVersionUID = -2431150408652613663L;

    protected static final Logger logger = Logger.getLogger(Core.class);

    /**
     * BeanShell interpreter
     */
    protected transient Interpreter interpreter;

    /**
     * Built lazily by getElEvaluator; being transient it is null after deserialization and is
     * rebuilt on the next access.
     */
    protected transient ELEvaluator elEvaluator;

    /**
     * List of defined actions
     */
    private Map<String, XAction> actions;

    /**
     * List of internal actions.
     */
    private Map<String, XAction> internalActions;

    /**
     * List of published vars and their associated scopes
     */
    private Map<EventScope, List<Var>> vars;

    /**
     * List of flooded vars and their associated scopes
     */
    private Map<EventScope, List<Var>> floodedVars;

    /**
     * Parent core of this core<br>
     * The value is null for the root Core of the hierarchy
     */
    private Core parent;

    /**
     * ArrayList with all Cores children of this Core
     */
    private List<Core> childs;

    /**
     * Node Name used for scoping events
     */
    private String scope;

    /**
     * wrapped object to associate a Core component
     */
    protected Object owner;

    /**
     * Flag indicating whether this instance should be discarded when digestion
     * finishes.<br>
     * 
     * <code>true</code> if it should be discarded.<br>
     * When unset, a core is virtual if it has no scope, actions, init action
     * or vars.
     * 
     */
    private Boolean virtual = null;

    /**
     * Only stored init BshSection. (For deferred compiling / executing)
     */
    private BshAction initAction;

    /**
     * Filled only by the queue(...) overloads; this class never drains it, so consumers read it
     * through getQueue, and setQueue can swap in a queue shared with other code.
     */
    private Queue<Event> queue;

    @Deprecated
    private Queue<Throwable> exceptionQueue;

    /**
     * Becomes true only after init completes without an EvalError.
     */
    private boolean initialized = false;

    /**
     * The unchecked casts are the set_var and unset_var actions treating the event value as
     * List<Var>; any other value type fails with ClassCastException inside execute.
     */
    @SuppressWarnings("unchecked")
    public Core(final Object owner) {
        this.owner = owner;
        queue = new LinkedList<Event>();
        exceptionQueue = new LinkedList<Throwable>();

        addInternalAction(new InlineInitAction(this));

        // An Initializable owner needs its init call, so the core is pinned as non-virtual;
        // otherwise addChild could flatten and destroy it.
        if (owner instanceof Initializable) {
            setVirtual(false);
        }

        // For each scope in vars, local scopes are set straight into this core's interpreter;
        // other scopes are sent as an event whose scope carries the set_var action name assigned
        // by addVar, so the receiving cores bind the vars. The event goes through the action's
        // core, which addInternalAction set to this Core.
        addInternalAction(new AbstractAction("var_flooding") {
            private static final long serialVersionUID = -841030068525076962L;

            public Object execute(final Event event, final Object param)
                    throws XException {
                if (vars != null) {
                    for (Entry<EventScope, List<Var>> entry : vars.entrySet()) {
                        if (entry.getKey().isDownUnbounded()) {
                            logger.warn("down-unbounded var flooding!");
                        }
                        // Elapsed wall-clock time per scope; only runs slower than one second are
                        // logged, e.g. 2500 ms over 40 vars logs "flooded 40 vars to ... in 2.5
                        // seconds".
                        long t1 = System.currentTimeMillis();
                        if (entry.getKey().isLocal()) {
                            for (Var var : entry.getValue()) {
                                setVar(var);
                            }
                        } else {
                            final Event e = new Event();
                            e.setSource(this);
                            e.setScope(entry.getKey());
                            e.setValue(entry.getValue());
                            e.setTrigger(event);
                            core.handle(e);
                        }

                        t1 = (System.currentTimeMillis() - t1);

                        if (t1 > 1000) {
                            logger.warn("flooded "
                                    + entry.getValue().size() + " vars to "
                                    + entry.getKey() + " in " + 1.0 * t1 / 1000.0
                                    + " seconds");
                        }
                    }
                }
                return null;

            }

        });

        // Binds each var into this core's interpreter; setVar ignores vars when no interpreter
        // exists, so cores without BeanShell actions drop them.
        addInternalAction(new AbstractAction("set_var") {
            private static final long serialVersionUID = -5213450162054423906L;

            public Object execute(final Event event, final Object param)
                    throws XException {
                for (Var var : (List<Var>) param) {
                    setVar(var);
                }
                return null;

            }

        });

        // Each unset is caught on its own, so one failing var does not stop the rest from being
        // retracted.
        addInternalAction(new AbstractAction("unset_var") {
            private static final long serialVersionUID = -7772776187788797343L;

            public Object execute(final Event event, final Object param)
                    throws XException {
                if (interpreter != null) {
                    for (Var var : (List<Var>) param) {
                        try {
                            unsetVar(var);
                        } catch (Exception ex) {
                            logger.error("Error retirando variable", ex);
                        }
                    }
                }
                return null;
            }

        });
    }

    /**
     * Handles the destruction of this component clearing references for GC.<br>
     * <br>
     * Actions implementing the {@link Cancellable} interface get their
     * {@link Cancellable#cancel()} method invoked.<br>
     * <br>
     * Child cores will be removed recursively, this instance will be removed
     * from its parent, and internal properties will be cleared.
     */
    public void destroy() {
        // Cancellable actions are stopped before the "destroying" event fires, so they do not keep
        // running while the node is torn down.
        if (actions != null) {
            for (XAction action : actions.values()) {
                if (action instanceof Cancellable) {
                    ((Cancellable) action).cancel();
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Destroying " + this);
        }

        try {
            // Fired while child and parent links are still intact, so actions anywhere the event
            // is routed can still react.
            handle("destroying");
        } catch (Exception e) {
            logger.error("Error lanzando evento de destrucci\u00f3n", e);
        }

        try {
            if (interpreter != null) {
                interpreter.unset("core");
                interpreter.unset("owner");
            }
        } catch (Exception ex) {
            logger.error("Error destruyendo core", ex);
        }

        // Each child.destroy removes itself from this list through
        // parent.getChilds().remove(this), so the loop keeps taking index 0 until the list is
        // empty; a for-each loop would throw ConcurrentModificationException.
        if (childs != null) {
            while (childs.size() > 0) {
                Core child = childs.get(0);
                child.destroy();
            }
        }

        // The stored scope key is switched to unset_var and resent to the same scopes. Receivers
        // drop a binding only if it still holds this exact instance, because unsetVar compares by
        // identity.
        if (vars != null) {
            for (Entry<EventScope, List<Var>> entry : vars.entrySet()) {
                Event e = new Event();
                e.setSource(this);
                entry.getKey().setActionName("unset_var");
                e.setScope(entry.getKey());
                e.setValue(entry.getValue());
                try {
                    handle(e);
                } catch (Exception ex) {
                    logger.error("Error retirando variables", ex);
                }
            }
        }

        // Vars pushed with floodVar are retracted the same way as published vars.
        if (floodedVars != null) {
            for (Entry<EventScope, List<Var>> entry : floodedVars.entrySet()) {
                Event e = new Event();
                e.setSource(this);
                entry.getKey().setActionName("unset_var");
                e.setScope(entry.getKey());
                e.setValue(entry.getValue());
                try {
                    handle(e);
                } catch (Exception ex) {
                    logger.error("Error retirando variables", ex);
                }
            }
        }

        // Detaching from the parent list is what lets the parent's destroy loop move past this
        // node.
        if (parent != null) {
            parent.getChilds().remove(this);
            parent = null;
        }

        actions = null;
        childs = null;
        exceptionQueue = null;
        initAction = null;
        internalActions = null;
        interpreter = null;
        owner = null;
        queue = null;
        vars = null;
    }

    /**
     * Setup the Core
     */
    public void init() throws XException {
        try {
            // The interpreter exists here only if a BshAction was added or getInterpreter/eval ran
            // earlier; without one, no bindings or imports are made.
            if (interpreter != null) {
                // A Var owner is bound under its own name and as "owner". A VarWrapper is
                // unwrapped so scripts see the wrapped value rather than the wrapper.
                if (owner instanceof Var) {
                    Object varValue = owner;
                    if (owner instanceof VarWrapper) {
                        varValue = ((VarWrapper) owner).getValue();
                    }
                    if (((Var) owner).getName() != null) {
                        interpreter.set(((Var) owner).getName(), varValue);
                    }
                    interpreter.set("owner", varValue);
                } else {
                    interpreter.set("owner", owner);
                }
                // The imports let scripts use Core and Event unqualified; "core" is bound after
                // them, before any script runs.
                interpreter.eval("import " + Core.class.getName() + ";");
                interpreter.eval("import " + Event.class.getName() + ";");
                interpreter.set("core", this);
            }

            // Order matters: the owner initializes first, then the init script runs (its compile
            // was reset in addAction), and then every named action initializes.
            if (owner instanceof Initializable) {
                ((Initializable) owner).init();
            }

            if (initAction != null) {
                initAction.init();
                initAction.getBshSection().execute(null);
            }

            if (actions != null) {
                for (Entry<String, XAction> action : actions.entrySet()) {
                    action.getValue().init();
                }
            }

        } catch (EvalError e) {
            // A failed core destroys itself, detaching from its parent, before the EvalError is
            // rethrown as BshException; initialized stays false.
            destroy();
            throw new BshException(e);
        }
        initialized = true;
    }

    /**
     * source identifies the node or action that passed the event on. Skipping it stops the event
     * from bouncing back: a child C forwarding to parent P reaches P's other children but not C
     * again.
     */
    public void actionPerformed(final Event e, final Object source)
            throws XException {
        if (e.isDebug()) {
            logger.debug(this + ": recibido evento " + e + " desde " + source);
        } else if (logger
                .isDebugEnabled()) {
            logger.debug(Thread.currentThread() + " " + this
                    + ": recibido evento " + e + " desde " + source);
        }

        // query for internal action
        if (internalActions != null) {
            // Both maps are looked up by event name, so one event can trigger an internal action
            // and a user action of the same name, internal first.
            XAction action = internalActions.get(e.getName());
            if (action != null && source != action) {
                if (e.isDebug()) {
                    logger.info("disparando acci\u00f3n interna " + action);
                }
                action.execute(e, e.getValue());
            }
        }

        // query for action
        if (actions != null) {
            XAction action = actions.get(e.getName());
            if (action != null && source != action) {
                if (e.isDebug()) {
                    logger.debug("disparando acci\u00f3n " + action);
                }
                action.execute(e, e.getValue());
            }
        }

        // route action to childs
        if (e.getScope().getDownScopeThreshold() != null && childs != null) {
            for (EventListener child : childs) {
                if (source != child
                        && !e.getScope().getDownScopeThreshold().equals(scope)) {
                    if (e.isDebug()) {
                        logger.debug(this + ": Encaminando hacia hijo " + child);
                    } else if (logger.isDebugEnabled()) {
                        logger.debug(this + ": Encaminando hacia hijo " + child);
                    }
                    child.actionPerformed(e, this);
                }
            }
        }

        // route action to parent
        if (e.getScope().getUpScopeThreshold() != null && parent != null
                && source != parent
                && !e.getScope().getUpScopeThreshold().equals(scope)) {
            if (e.isDebug()) {
                logger.info(this + ": Encaminando hacia padre " + parent);
            } else if (logger.isDebugEnabled()) {
                logger.debug(this + ": Encaminando hacia padre " + parent);
            }
            parent.actionPerformed(e, this);
        }
    }

    /**
     * add a new action to the Action repository.
     * 
     * @param action
     *            action to register
     */
    public void addAction(final XAction action) {
        // The first BshAction creates the interpreter. An action named "init" is kept apart and
        // cast to BshAction, so a non-Bsh init action throws ClassCastException. Any other name
        // replaces an earlier action of the same name, and a null name makes Hashtable.put throw
        // NullPointerException.
        action.setCore(this);
        if (interpreter == null && action instanceof BshAction) {
            interpreter = new Interpreter();
        }
        if ("init".equals(action.getName())) {
            initAction = (BshAction) action;
            initAction.getBshSection().setCompiled(false);
        } else {
            if (actions == null) {
                actions = new Hashtable<String, XAction>();
            }
            actions.put(action.getName(), action);
        }
    }

    /**
     * A later internal action with the same name replaces the earlier one, and actionPerformed
     * then uses the new one.
     */
    public void addInternalAction(final XAction action) {
        action.setCore(this);
        if (internalActions == null) {
            internalActions = new Hashtable<String, XAction>();
        }
        internalActions.put(action.getName(), action);
    }

    /**
     * register a new public bean
     * 
     * @param var
     *            bean to publish
     */
    public void addVar(final Var var) {
        // Vars without a name are silently ignored. The name is parsed as an EventScope, the var
        // is renamed to that scope's action-name part, and the scope's action becomes set_var, so
        // var_flooding turns each scope key into a set_var event. Vars that share an equal scope
        // are grouped in one list.
        if (var.getName() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(this + "Publicando variable " + var.getName() + "="
                    + var);
            }

            if (vars == null) {
                vars = new HashMap<EventScope, List<Var>>();
            }

            EventScope scope = new EventScope(var.getName());

            var.setName(scope.getActionName());
            scope.setActionName("set_var");

            List<Var> list = vars.get(scope);
            if (list == null) {
                list = new ArrayList<Var>();
                vars.put(scope, list);
            }
            list.add(var);
        }
    }

    /**
     * register a new public bean
     * 
     * @param name
     *            bean name
     * @param value
     *            bean value instance
     */
    public void addVar(final String name, final Object value) {
        // Wraps a plain value so it takes the same path as a Var.
        addVar(new DefaultVarWrapper(name, value));
    }

    /**
     * Unlike addVar, the var is pushed at once as a set_var event through this core. It is
     * recorded in floodedVars only after handle returns, so a throwing handle leaves nothing for
     * destroy to retract.
     */
    public void floodVar(final Var var) throws XException {
        if (floodedVars == null) {
            floodedVars = new Hashtable<EventScope, List<Var>>();
        }

        EventScope scope = new EventScope(var.getName());
        var.setName(scope.getActionName());
        scope.setActionName("set_var");

        Event e = new Event();
        e.setSource(this);
        e.setScope(scope);
        e.setValue(java.util.Collections.singletonList(var));
        handle(e);

        List<Var> list = floodedVars.get(scope);
        if (list == null) {
            list = new ArrayList<Var>();
            floodedVars.put(scope, list);
        }
        list.add(var);

    }

    public void floodVar(final String name, final Object value)
            throws XException {
        floodVar(new DefaultVarWrapper(name, value));
    }

    /**
     * Without an interpreter this is a silent no-op.
     */
    public void setVar(final String name, final Object value) throws XException {
        if (logger.isDebugEnabled()) {
            logger.debug(this + "Registrando variable " + name + "=" + value);
        }
        try {
            if (interpreter != null) {
                interpreter.set(name, value);
            }
        } catch (EvalError e) {
            throw new BshException("Error adding var", e);
        }
    }

    public void unsetVar(final String name, final Object value)
            throws XException {
        if (interpreter != null) {
            try {
                // Identity check: if another core rebound "user" to a different object, retracting
                // this core's "user" leaves that newer binding in place.
                if (interpreter.get(name) == value) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this + "Retirando variable " + name + "="
                            + value);
                    }
                    interpreter.unset(name);
                }
            } catch (EvalError e) {
                throw new BshException(
                        "Error retirando variable en el int\u00e9rprete", e);
            }
        }
    }

    public void setVar(final Var var) throws XException {
        // A VarWrapper publishes its wrapped value; any other Var is bound as itself, which
        // matches how init binds Var owners.
        if (var instanceof VarWrapper) {
            setVar(var.getName(), ((VarWrapper) var).getValue());
        } else {
            setVar(var.getName(), var);
        }
    }

    public void unsetVar(final Var var) throws XException {
        if (var instanceof VarWrapper) {
            unsetVar(var.getName(), ((VarWrapper) var).getValue());
        } else {
            unsetVar(var.getName(), var);
        }
    }

    /**
     * Query for a public bean
     * 
     * @param name
     *            Bean name
     * @return Bean instance
     */
    public Object getVar(final String name) throws EvalError {
        // Returns null instead of creating an interpreter, unlike getInterpreter and eval.
        if (interpreter == null) {
            return null;
        }
        return interpreter.get(name);
    }

    /**
     * add a new Core as a child of this Core.
     * 
     * @param child
     *            Core to add
     */
    public void addChild(final Core child) {
        if (logger.isDebugEnabled()) {
            logger.debug(this + " registrando hijo " + child);
        }
        if (childs == null) {
            childs = new ArrayList<Core>();
        }
        // Virtual status is read at this moment, so a child's scope, actions and vars must be set
        // before it is added. A virtual child is flattened: its children are re-added here
        // (recursively, so nested virtual nodes vanish too) and adopt this core as parent, and its
        // vars merge into this core's vars.
        if (!child.isVirtual()) {
            childs.add(child);
            child.setParent(this);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Eliminando nodo virtual " + child);
            }
            // bypass virtual child
            if (child.getChilds() != null) {
                for (Core grandChild : child.getChilds()) {
                    addChild(grandChild);
                }
            }

            Map<EventScope, List<Var>> otherVars = child.getVars();
            if (otherVars != null) {
                if (vars == null) {
                    vars = new Hashtable<EventScope, List<Var>>();
                }
                for (Entry<EventScope, List<Var>> var : otherVars.entrySet()) {
                    List<Var> list = vars.get(var.getKey());
                    List<Var> otherList = otherVars.get(var.getKey());
                    // Lists under an existing scope are appended. A new scope reuses the child's
                    // list object, which the child no longer references after its vars field is
                    // nulled.
                    if (list != null) {
                        list.addAll(otherList);
                    } else {
                        vars.put(var.getKey(), otherList);
                    }
                }
            }

            // remove from bean hiearchy; its vars now belong to this core, so its destroy must
            // not unset them
            child.childs = null;
            child.vars = null;
            child.destroy();
        }
    }

    /**
     * Evaluates a BSH expression
     * 
     * @param statement
     *            Bsh expression or statement
     * @return value of expression if returns any, BeanShell NULL otherwise.
     */
    public Object eval(final String statement) throws BshException {
        try {
            // Creates the interpreter if needed. A core first touched here has no owner/core
            // bindings unless init runs afterwards.
            return getInterpreter().eval(statement);
        } catch (EvalError e) {
            throw new BshException(e);
        }
    }

    public String getScope() {
        return scope;
    }

    public void setScope(final String name) {
        this.scope = name;
    }

    public void setParent(final Core parent) {
        if (logger.isDebugEnabled()) {
            logger.debug(this + " registrando padre " + parent);
        }
        this.parent = parent;
    }

    public Core getParent() {
        return parent;
    }

    public List<Core> getChilds() {
        return childs;
    }

    /**
     * An explicit flag wins. Otherwise a core with no scope, actions, init action or vars is
     * virtual even if it has children, so it is merged into its parent.
     */
    public boolean isVirtual() {
        if (virtual != null) {
            return virtual;
        }
        return scope == null && actions == null && initAction == null
                && vars == null;
    }

    public void setVirtual(final boolean virtual) {
        this.virtual = virtual;
    }

    public String toString() {
        return "Core[" + scope + "]("
                + (owner != null ? owner.getClass().getName() : "") + ") ";
    }

    /**
     * A lazily created interpreter lacks the owner, core and import setup that init performs.
     */
    public Interpreter getInterpreter() {
        if (interpreter == null) {
            interpreter = new Interpreter();
        }
        return interpreter;
    }

    public Map<String, XAction> getActions() {
        return actions;
    }

    public Queue<Event> getQueue() {
        return queue;
    }

    public void setQueue(final Queue<Event> queue) {
        this.queue = queue;
    }

    public void handle(final Event e) throws XException {
        // A null destination or this core dispatches locally with this core as source; another
        // EventListener receives it directly; any other destination fails with XException.
        if (e.getDestination() == null || e.getDestination() == this) {
            actionPerformed(e, this);
        } else if (e.getDestination() instanceof EventListener) {
            ((EventListener) e.getDestination()).actionPerformed(e, this);
        } else {
            throw new XException(
                    "destino incorrecto para el evento: " + e);
        }
    }

    public void handle(final String name) throws XException {
        handle(new Event(name));
    }

    public void handle(final String name, final Object value) throws XException {
        handle(new Event(name, value));
    }

    public void handle(final Object source, final String name, final Object value)
            throws XException {
        handle(new Event(source, name, value));
    }

    public void handle(final Object source, final Object destination,
            final String name, final Object value) throws XException {
        handle(new Event(source, destination, name, value));
    }

    /**
     * The queue overloads only enqueue; nothing here dispatches the events.
     */
    public void queue(final Event e) {
        queue.offer(e);
    }

    public void queue(final String name) {
        queue.offer(new Event(name));
    }

    public void queue(final String name, final Object value) {
        queue.offer(new Event(name, value));
    }

    public void queue(final String name, final boolean debug) {
        Event e = new Event(name);
        e.setDebug(debug);
        queue.offer(e);
    }

    public void queue(final String name, final Object value, 
            final boolean debug) {
        Event e = new Event(name, value);
        e.setDebug(debug);
        queue.offer(e);
    }

    public void queueException(final Throwable t) {
        exceptionQueue.offer(t);
    }

    public void queue(final Object source, final String name,
            final Object value) {
        queue.offer(new Event(source, name, value));
    }

    public void queue(final Object source, final Object destination,
            final String name, final Object value) {
        queue.offer(new Event(source, destination, name, value));
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(final Object owner) {
        this.owner = owner;
    }

    public Map<EventScope, List<Var>> getVars() {
        return vars;
    }

    @Deprecated
    public Queue<Throwable> getExceptionQueue() {
        return exceptionQueue;
    }

    public Core getRootCore() {
        Core result = this;
        while (result.getParent() != null) {
            result = result.getParent();
        }
        return result;
    }

    /**
     * Counts every descendant, not just direct children: two children with three children each
     * gives 2 + 6 = 8.
     */
    public int getChildCount() {
        int result = 0;
        if (childs != null) {
            result = childs.size();
            for (Core child : childs) {
                result += child.getChildCount();
            }
        }
        return result;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(final boolean initalized) {
        this.initialized = initalized;
    }

    /**
     * Called once, on the first getElEvaluator call; subclasses configure the evaluator here.
     */
    protected void configureELEvaluator() throws ElConfigurationException {

    }

    public ELEvaluator getElEvaluator() {
        if (elEvaluator == null) {
            elEvaluator = new ELEvaluator();
            try {
                // A configuration failure is only logged, and the evaluator is still cached and
                // returned.
                configureELEvaluator();
            } catch (Exception e) {
                logger.error(e);
            }
        }
        return elEvaluator;
    }

    public static Logger getLogger() {
        return logger;
    }

}
