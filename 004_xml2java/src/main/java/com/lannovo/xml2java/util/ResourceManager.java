package com.lannovo.xml2java.util;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;
import org.apache.log4j.Logger;

/**
 * Gestor centralizado de recursos.
 * Utiliza la librería VFS para manejar los recursos de forma transparente, empleando como "schemes" por defecto:
 * <li> file: (accesso a recursos del SO) </li>
 * <li> res: (accesso a recursos de la aplicación) </li>
 */
public class ResourceManager {

    private static Logger logger = Logger.getLogger(ResourceManager.class);
    private static FileSystemManager fsManager;
    private static String resourceBasePath = "res:"; // IMPORTANTE: el path base en realidad no es por disco, sino por classloader. Esto no es un path físico.

    static {
        try {
            fsManager = VFS.getManager();
        } catch (Exception e) {
            // The failure is only logged, so fsManager stays null.
            logger.error("Error obteniendo gestor VFS", e);
        }
    }

    /**
     * Obtiene un recurso (path+filename)
     * @param resourceName
     * @return el FileObject con el recurso
     * @throws FileSystemException
     */
    public static FileObject getResourceFile(String resourceName) throws FileSystemException {
        FileObject fileObject = null;
        if (resourceBasePath == null) {
            fileObject = fsManager.resolveFile(resourceName);
        } else {
            // Any colon counts as a scheme prefix, so a drive path such as "C:\x.xml" also skips
            // the base path and is resolved as given.
            if (resourceName.contains(":")) {
                // si la ruta contiene algún prefijo de protocolo nos la saltamos
                fileObject = fsManager.resolveFile(resourceName);
            } else {
                // intentamos resolver como recurso; si falla lo resolvemos como ruta normal
                fileObject = fsManager.resolveFile(resourceBasePath + resourceName);
                // The fallback runs only when the prefixed lookup does not exist, e.g.
                // "res:conf/a.xml". The second result is returned even if it does not exist
                // either.
                if (! fileObject.exists()) {
                    fileObject = fsManager.resolveFile(resourceName);
                }
            }
        }
        return fileObject;
    }

    public static String getResourceBasePath() {
        return resourceBasePath;
    }

    /**
     * A null value disables prefixing for every later lookup.
     */
    public static void setResourceBasePath(String resourceBasePath) {
        logger.info("resource base path = "+resourceBasePath);
        ResourceManager.resourceBasePath = resourceBasePath;
    }

}
