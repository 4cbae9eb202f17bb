/*
 * Builds object graphs from XML resources using a Commons Digester driven by rule files: the
 * default res:digester-rules.xml plus any added with addRulesFile. createComponent pushes the
 * factory as the digester root, and the rules hand top-level components to add(). The result is
 * null, the single component, or a list of them. Import tags load other resources through
 * createObject, and addImportedComponents attaches the results to the enclosing container. A
 * static map of serialized bytes, shared by every instance, lets later loads of a cached resource
 * skip parsing. With init set, the loaded core receives a var_flooding event and then an init
 * event.
 */
package com.lannovo.xml2java.core;

import com.lannovo.xml2java.core.exception.ComponentFactoryException;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.CoreContainer;
import com.lannovo.xml2java.interfaces.XContainer;
import com.lannovo.xml2java.interfaces.XSerializable;
import com.lannovo.xml2java.interfaces.XmlSourceInfo;
import com.lannovo.xml2java.util.ResourceManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.FromXmlRuleSet;
import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * <p>
 * Objeto factoría para la construcción de componentes xml. Aquí está el
 * mapping de los tags xml -> clase java. Puede modificarse aquí para
 * despliegues con paquetes subclases.
 * </p>
 * 
 */
public class ComponentFactory extends AbstractObjectCreationFactory implements
        XContainer {

    private static final Logger logger = Logger.getLogger(ComponentFactory.class);

    // Permite ensamblar listas de componentes en el caso que se
    // incluyan varios en una misma resource
    private List<Object> list;
    /**
     * The digester reads these only when it is first built. Files added after this factory's first
     * parse are not applied to it. This field and digester are transient, so serialization leaves
     * them out.
     */
    private transient List<FileObject> ruleFiles;
    private String resourceName;
    private transient Digester digester;

    protected ELEvaluator elEvaluator;

    /**
     * Maps resource names to serialized bytes. Once a name is stored, createComponent calls for it
     * from any instance deserialize a copy instead of parsing.
     */
    private static Map<String, byte[]> cache = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /**
     * Holds resource names loaded by addCachedUrls. Results for these names are cached whatever
     * their type.
     */
    private static List<String> cachedUrls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Constructor para la carga de las reglas por defecto del digester.
     * 
     * @throws XException
     */
    public ComponentFactory() throws XException {
        super();
        try {
            // Any failure, including a missing default rules resource, is wrapped in a
            // ComponentFactoryException.
            this.elEvaluator = new ELEvaluator();
            // Lee el fichero de digestion de rules
            ruleFiles = new ArrayList<FileObject>();
            ruleFiles.add(ResourceManager
                    .getResourceFile("res:digester-rules.xml"));
        } catch (Exception ex) {
            throw new ComponentFactoryException(ex);
        }
    }

    /**
     * Recupera un serializable desde cache.
     * 
     * @param resourceName
     * @return el objeto de la cache
     * @throws ComponentFactoryException
     */
    private Object unMarshall(String resourceName)
            throws ComponentFactoryException {
        // Each call rebuilds a new object graph from the stored bytes, so no two callers share
        // instances.
        Object result = null;
        logger.info("Deserializando ...");
        ObjectInputStream objectInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            try {
                byteArrayInputStream = new ByteArrayInputStream(
                        cache.get(resourceName));
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                result = objectInputStream.readObject();
            } finally {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
            }
            logger.info("Deserializado (" + cache.get(resourceName).length
                    + " bytes)");
        } catch (Exception e) {
            throw new ComponentFactoryException(resourceName, 0, e);
        }
        return result;
    }

    /**
     * Serializa un componente a la cache.
     * 
     * @param component
     * @throws ComponentFactoryException
     */
    private void serialize(Object component) throws ComponentFactoryException {
        // Stores the bytes under the resourceName field, which createComponent sets first. A
        // component that cannot be serialized ends in a wrapped exception.
        try {
            logger.info("Serializando ..."); //$NON-NLS-1$
            ObjectOutputStream objectOutputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(
                        byteArrayOutputStream);
                objectOutputStream.writeObject(component);
            } finally {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            }
            logger.info("Serializado (" + byteArrayOutputStream.size()
                    + " bytes)");
            cache.put(resourceName, byteArrayOutputStream.toByteArray());
        } catch (Exception e) {
            throw new ComponentFactoryException(e);
        }
    }

    /**
     * @param resourceName
     * @param init
     * @return component
     * @throws ComponentFactoryException
     */
    public synchronized Object createComponent(String resourceName, boolean init)
            throws ComponentFactoryException {

        logger.info("Cargando recurso " + resourceName);

        long t1 = System.currentTimeMillis();
        Object result = null;

        // This is kept in a field because serialize, setResourceInfo and getResourceInfo read it
        // while this call runs.
        this.resourceName = resourceName;

        if (cache != null && cache.containsKey(resourceName)) {
            result = unMarshall(resourceName);

        } else {

            FileObject fileObject = null;
            FileContent fileContent = null;
            InputStream inputStream = null;
            try {
                try {
                    fileObject = ResourceManager.getResourceFile(resourceName);
                    // The digester and its rules are built once per factory and reused for every
                    // later resource it loads.
                    if (digester == null) {
                        digester = new Digester();
                        digester.setValidating(false);
                        digester.setDocumentLocator(new LocatorImpl());
                        // Each import tag gets a new ComponentFactory through createObject, which
                        // loads the referenced resource with this factory's rule files. The root method registered below hands
                        // the result to the enclosing container.
                        digester.addFactoryCreate("*/import",
                                this.getClass());
                        // At the end of an import element, the root object (the factory pushed
                        // below) receives the imported result through addImportedComponents.
                        digester.addSetRoot("*/import", "addImportedComponents", Object.class.getName());

                        for (FileObject rulesFile : ruleFiles) {
                            digester.addRuleSet(new FromXmlRuleSet(rulesFile
                                    .getURL(), new CustomRuleParser()));
                        }
                    }
                    // A fresh list collects what the rules pass to add() during this parse.
                    list = new ArrayList<Object>();
                    digester.push(this);
                    fileContent = fileObject.getContent();
                    inputStream = fileContent.getInputStream();
                    digester.parse(inputStream);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileContent != null) {
                        fileContent.close();
                    }
                }
            } catch (SAXException e) {
                // SAX errors are unwrapped to their embedded exception. The locator line gives the
                // position the parser had reached.
                throw new ComponentFactoryException(resourceName,
                        digester != null ? digester.getDocumentLocator()
                                .getLineNumber() : -1, e.getException());
            } catch (Exception e) {
                throw new ComponentFactoryException(resourceName,
                        digester != null ? digester.getDocumentLocator()
                                .getLineNumber() : -1, e);
            }

            // Retorna una lista si son mas de uno
            result = list.size() == 0 ? null
                    : list.size() == 1 ? list.get(0) : list;
            // add() needs this list, so it works only while a parse is running.
            this.list = null;
        }

        // The result is cached when its name was listed by addCachedUrls or when it is
        // XSerializable and returns true from isSerialize. It is then replaced by a deserialized
        // copy, so the first caller also gets an independent graph. A result already taken from
        // the cache is serialized again here.
        if (cache != null
                && (cachedUrls.contains(resourceName) || (result instanceof XSerializable && ((XSerializable) result)
                        .isSerialize()))) {
            serialize(result);
            result = unMarshall(resourceName);
        }

        if (logger.isDebugEnabled()) {
            // Elapsed milliseconds are divided by 1000.0, so 1500 ms logs as 1.5 seconds. The core
            // count appears only for CoreContainer results.
            logger.debug((result instanceof CoreContainer ? (((CoreContainer) result)
                    .getCore().getChildCount() + " cores, ")
                    : "")
                    + "construction in "
                    + ((float) (System.currentTimeMillis() - t1)) / 1000.0
                    + " seconds");
        }

        try {
            if (init) {

                // init requires a CoreContainer result, and var_flooding must reach the core
                // before init. A null or different result fails here and is wrapped like the
                // errors below.
                t1 = System.currentTimeMillis();
                ((CoreContainer) result).getCore().handle(
                        "down@global.var_flooding");
                if (logger.isDebugEnabled()) {
                    logger
                            .debug("var flooding in "
                                    + ((float) (System.currentTimeMillis() - t1))
                                    / 1000.0 + " seconds");
                }

                t1 = System.currentTimeMillis();
                ((CoreContainer) result).getCore().handle("down@global.init");
                if (logger.isDebugEnabled()) {
                    logger
                            .info("init in "
                                    + ((float) (System.currentTimeMillis() - t1))
                                    / 1000.0 + " seconds");
                }
            }

            return result;

        } catch (Exception e) {
            throw new ComponentFactoryException(resourceName,
                    digester != null ? digester.getDocumentLocator()
                            .getLineNumber() : -1, e);
        }
    }

    /**
     * Loads without sending the var_flooding and init events.
     */
    public synchronized Object createComponent(String resourceName)
            throws ComponentFactoryException {
        return createComponent(resourceName, false);
    }

    /**
     * Invocado antes de hacer un push para un componente importado para luego
     * incluirlo en el contenedor de orden superior.
     */
    public void addImportedComponents(Object importedComponents)
            throws Exception {

        // This runs on the root factory. peek(1) is the element beneath the import on the digester
        // stack, and it must be an XContainer. Collections are added one element at a time.
        if (importedComponents != null) {
            // Obtiene el componente padre
            XContainer container = (XContainer) digester.peek(1);

            if (importedComponents instanceof Collection) {
                for (Object component : (Collection) importedComponents) {
                    container.add(component);
                }
            } else {
                container.add(importedComponents);
            }
        }
    }

    /**
     * Passes the current resource name and parser line to a component. BshSection adds this line
     * to the value it already holds.
     */
    public void setResourceInfo(XmlSourceInfo xmlSourceInfo) {
        xmlSourceInfo.setResourceInfo(resourceName, digester
                .getDocumentLocator().getLineNumber());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lannovo.xml2java.interfaces.XContainer#add(java.lang.Object)
     */
    @Override
    public void add(Object component) {
        // Collections are flattened into the list, so an import that yields several components
        // adds each one separately.
        if (component instanceof Collection) {
            list.addAll((Collection) component);
        } else {
            list.add(component);
        }
    }

    public Object createObject(Attributes attr) throws Exception {

        // Obtiene el valor del atributo resource
        String resource = attr.getValue("resource");
        Object newObj = null;
        // Without a resource attribute the import produces null, and addImportedComponents then
        // adds nothing.
        if (null != resource) {
            // The import is read with the rule files of the factory reading the importing resource.
            ruleFiles = ((ComponentFactory) getDigester().getRoot()).ruleFiles;
            // Loads the imported resource recursively, from the cache when present. The init
            // events are not sent for imports.
            newObj = createComponent(resource);
        }
        return newObj;
    }

    /**
     * @return the elEvaluator
     */
    public ELEvaluator getElEvaluator() {
        return elEvaluator;
    }

    /**
     * Must be called before the first createComponent that parses, because the digester takes the
     * rule files only when it is built.
     */
    public void addRulesFile(String resourceName) throws XException {
        try {
            ruleFiles.add(ResourceManager.getResourceFile(resourceName));
        } catch (Exception ex) {
            throw new ComponentFactoryException(ex);
        }
    }

    /**
     * This is static and affects every factory. Reading errors are logged, not thrown.
     */
    public static void addCachedUrls(String propertiesResource) {
        if (cache != null) {
            logger.info("A\u00f1adiendo mapa de URLs cacheadas "
                    + propertiesResource); //$NON-NLS-1$
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            FileObject fileObject = null;
            FileContent fileContent = null;
            try {
                try {
                    fileObject = ResourceManager
                            .getResourceFile(propertiesResource);
                    fileContent = fileObject.getContent();
                    inputStream = fileContent.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(
                            inputStream));

                    String line = null;
                    // Reads one resource name per trimmed line and skips lines starting with #.
                    // The first blank line ends reading.
                    while ((line = bufferedReader.readLine()) != null
                            && !"".equals(line.trim())) {
                        line = line.trim();
                        if (!line.startsWith("#")) {
                            cachedUrls.add(line);
                            logger.info("  URL: " + line); //$NON-NLS-1$
                        }
                    }

                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (fileContent != null) {
                        fileContent.close();
                    }
                    if (fileObject != null) {
                        fileObject.close();
                    }
                }
            } catch (Exception ex) {
                logger.error("Error a\u00f1adiendo mapa de URLs "
                        + propertiesResource, ex); //$NON-NLS-1$

            }
        }
    }

    public String getResourceName() {
        return resourceName;
    }

    /**
     * Returns name:line, using -1 when no digester has been built yet.
     */
    public String getResourceInfo() {
        return resourceName
                + ":"
                + (digester != null ? digester.getDocumentLocator()
                        .getLineNumber() : -1);
    }

}
