/*
 * Turns a Throwable into a one-line display string "name: description", with the name taken from a
 * static class-to-label map that addExceptions fills from a properties bundle. format walks up the
 * exception's class hierarchy to the closest mapped label and falls back to the class name.
 * TSException flags can hide either half. addExceptions must run before format for any labels to
 * apply.
 */
package com.lannovo.xml2swing.util;

import com.lannovo.xml2swing.core.exception.TSException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Logger;

/**
 * Formatter for a {@link Throwable} class
 */
public class ThrowableFormatter
{

    private static final Logger logger = Logger.getLogger(ThrowableFormatter.class);

    private String name;
    private String description;

    private static ThrowableFormatter instance;
    private static Map<Class<?>, String> nameMap = new HashMap<>();
    private static Map<Class<?>, Boolean> descriptionMap = new HashMap<>();

    private ThrowableFormatter()
    {

    }

    public static ThrowableFormatter getInstance()
    {
        if (instance == null)
            instance = new ThrowableFormatter();
        return instance;
    }

    public String format(Throwable throwable)
    {
        this.name = null;
        this.description = throwable.getLocalizedMessage();

        if (throwable instanceof TSException && !((TSException) throwable).isShowMessage())
            description = null;

        // Checks the exception's own class and then each superclass, so the nearest mapped
        // ancestor wins; with only IOException mapped to "I/O error", a FileNotFoundException gets
        // "I/O error".
        for (Class<?> clazz = throwable.getClass(); clazz != null; clazz = clazz.getSuperclass())
        {
            try
            {
                name = nameMap.get(clazz);
                if (name != null)
                    break;
            }
            catch (MissingResourceException e)
            {
                // ignore
            }
        }

        // No class in the chain is mapped, so the fully qualified class name is shown.
        if (name == null)
            name = throwable.getClass().getName();

        if (throwable instanceof TSException)
        {
            if (!((TSException) throwable).isShowExceptionType())
            {
                name = null;
            }
        }

        // Joins whichever parts remain, so label "I/O error" and message "disk full" give "I/O
        // error: disk full"; with both null the result is null.
        return name == null ? description : (description == null ? name : name + ": " + description);
    }

    public static void addExceptions(PropertyResourceBundle properties)
    {
        Enumeration<String> e = properties.getKeys();
        while (e.hasMoreElements())
        {
            String key = e.nextElement();
            try
            {
                // Any key containing "description" is a flag entry; its class name is the key
                // minus the last 12 characters (".description").
                if (key.contains("description"))
                {
                    descriptionMap.put(Class.forName(key.substring(0, key.length() - 12)), Boolean.valueOf(properties.getString(key)));
                    logger.debug("description for exception " + key + ((Boolean.valueOf(properties.getString(key))) ? "enabled" : "disabled"));
                }
                else
                {
                    // Other keys are fully qualified class names with their labels as values; a
                    // key naming no loadable class throws, is only logged, and the remaining keys
                    // are still read.
                    nameMap.put(Class.forName(key), properties.getString(key));
                    logger.debug("added exception " + key);
                }
            }
            catch (Exception ex)
            {
                logger.error("error adding exception " + key, ex);
            }
        }
    }
}
