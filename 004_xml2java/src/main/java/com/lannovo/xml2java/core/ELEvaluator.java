package com.lannovo.xml2java.core;

import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;

import de.odysseus.el.ExpressionFactoryImpl;
import de.odysseus.el.util.SimpleContext;
import de.odysseus.el.util.SimpleResolver;

import java.util.Map;

import javax.el.ValueExpression;

/**
 * Holds one JUEL expression factory and one context. Variables set here stay in the context, so
 * every later expression evaluated through this evaluator can see them.
 */
public class ELEvaluator {
    
    private transient ExpressionFactoryImpl expressionFactory = new ExpressionFactoryImpl();
    private transient SimpleContext context = new SimpleContext(new SimpleResolver());
    
    /**
     * The map is registered as a variable under mapName. When root is true, each entry is also
     * registered as a top-level variable, so "#{key}" resolves without the map prefix.
     */
    public void addMap(String mapName, Map<String, ? extends Object> map, boolean root) {
        // register the map itself
        expressionFactory.createValueExpression(context, "#{" + mapName + "}", Map.class)
                .setValue(context, map);
        if (root) {
            // register each entry directly to top level
            for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
                Object constantValue = entry.getValue();
                // A null value has no class, so Object.class is used as the expected type instead.
                expressionFactory.createValueExpression(context, "#{"
                        + entry.getKey() + "}", constantValue != null ? constantValue.getClass() : Object.class)
                        .setValue(context, constantValue);
            }
        }
    }
    public void addMap(String mapName, Map<String, ? extends Object> map) {
        addMap(mapName, map, true);
    }
    /**
     * The expected type is Object.class, so the result comes back as the expression yields it
     * rather than coerced to a String.
     */
    public Object getExpressionValue(String expression) {
        return expressionFactory.createValueExpression(context, expression, Object.class).getValue(context);
    }
    public ExpressionFactoryImpl getExpressionFactory() {
        return expressionFactory;
    }
    public SimpleContext getContext() {
        return context;
    }
    
    /**
     * @see ExpressionFactoryImpl#createValueExpression(ELContext, String, Class)
     *
     * @return new ValueExpression
     */
    public ValueExpression createValueExpression(String expression, Class<?> theClass) {
        return expressionFactory.createValueExpression(context, expression, theClass);
    }
    
    /**
     * Define a new top level variable with value {@code value} in this EL context.
     *
     * @param name the name of the top level variable to set
     * @param value the value to affect to the variable
     */
    public void setVariable(String name, Object value) {
        expressionFactory.createValueExpression(context, "#{" + name + "}", value != null ? value.getClass() : Object.class).setValue(context, value);
    }
    
    /**
     * Configure this evaluator by invoking the provided configurator.
     *
     * @param configurator the configurator to invoke
     * @throws ElConfigurationException thrown by the configurator if configuration is not successful
     */
    public void configure(ElEvaluatorConfigurator configurator) throws ElConfigurationException {
        // A null configurator leaves the evaluator unchanged.
        if (configurator != null)
            configurator.configure(this);
    }
}
