/*
 * Wraps one shared JPA EntityManager over an HSQLDB database kept under the application's database
 * directory, and serializes data access through synchronized methods on that instance. start must
 * run first, since it takes a lock file in the temp directory, optionally launches an HSQLDB
 * server, and builds the factory and the manager that the other methods use. Writing methods begin
 * and commit their own transactions on that manager, and several roll back through
 * rollbackOpenTransaction when they fail. Query helpers register with WorkManager while they run
 * and wrap runtime failures in DatabaseException. stop sends SHUTDOWN when this process runs the
 * database and closes the manager and factory.
 */
package com.lannovo.thermologger;

import com.lannovo.thermologger.core.exception.DatabaseAlreadyRunningException;
import com.lannovo.thermologger.core.exception.DatabaseException;
import com.lannovo.thermologger.data.persistence.SinglePK;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2java.core.exception.XException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.FlushModeType;
import javax.persistence.NoResultException;
import javax.persistence.Persistence;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.hsqldb.Server;
import org.hsqldb.server.ServerConstants;

/**
 * Implementaci nde una entidad de persistencia apara gestionar
 * la persistencia local, se encarga de coordinar todos los accesos y la gestion del servidor.
 *
 */
@SuppressWarnings("all")
public class DefaultDatabase {
	
	private static final Logger logger = Logger.getLogger(DefaultDatabase.class);
	
	/** Identifica si se lanza el servidor local */
	public boolean launchServer = false;

	/** Identifica si la BD solo se accede localmente y no gestiona accesos remotos */
	private boolean embedded = false;

	/** Identifica que es un acceso en modo cliente */
	private boolean client = true;
	
	/** ruta de la base de datos */
	private File path;
	
	/** factoria de conexiones */
	private EntityManagerFactory factory;
	
	/** gestor de entidades de persistencia */
	protected EntityManager manager;
	
	/**
	 * Protected and empty, so the object has no manager and cannot serve any call until start has
	 * run.
	 */
	protected DefaultDatabase() throws IOException {
		
	}

	/**
	 * Inicia la gestion del servidor
	 */
	public synchronized void start(boolean launchServer, boolean embedded, boolean client) throws XException, IOException {
		// The lock file name is fixed, so every instance using the same temp directory competes
		// for this one file.
		File file = new File(System.getProperty("java.io.tmpdir"), "Thermologger.lck");
		// An existing lock file that cannot be deleted makes start fail with
		// DatabaseAlreadyRunningException before the database is opened.
		if (file.exists() && !file.delete()) {
			throw new DatabaseAlreadyRunningException();
		} else {
			// The file is removed when the JVM exits, and the channel holding its exclusive lock
			// is never closed here, so the lock lasts until the process ends.
			file.createNewFile();
			file.deleteOnExit();
			FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
			channel.lock();
		}
		
		logger.info("Starting Database");
		path = new File(AppPreferences.getDBaseDir(), "thermologger");
		logger.info("Database path = "+path);

		this.launchServer = launchServer;
		this.embedded = embedded;
		this.client = client;
		
		// A client (the default) uses the persistence unit's own settings; a non-client with
		// launchServer and not embedded starts an HSQLDB server first; an embedded non-client
		// opens the database files directly.
		if (!client){
			if (launchServer && !embedded) {
				// Database slot 0 of the server is published under the name thermologger and
				// backed by the files at path.
				final Server hsqlServer = new Server();
				hsqlServer.setDatabaseName(0, "thermologger");
				hsqlServer.setDatabasePath(0, path.getAbsolutePath());
				hsqlServer.start();
				
				// A server that is not online right after start is reported as an already running
				// database.
				if (hsqlServer.getState() != ServerConstants.SERVER_STATE_ONLINE) {
					throw new DatabaseAlreadyRunningException();
				}
			}
			
			if (embedded) {
				Map<String,String> properties = new Hashtable<String, String>();
				// The URL jdbc:hsqldb: followed by the absolute path opens the files in process,
				// replacing the URL configured for the thermologger unit.
				properties.put("hibernate.connection.url", "jdbc:hsqldb:" + path.getAbsolutePath());
				factory = Persistence.createEntityManagerFactory("thermologger", properties);
			} else {			
				factory = Persistence.createEntityManagerFactory("thermologger");
			}
		}else{
			factory = Persistence.createEntityManagerFactory("thermologger");
		}
		// AUTO flush mode makes pending changes reach the database before a query runs inside a
		// transaction, so queries see them.
		manager = factory.createEntityManager(); 
		manager.setFlushMode(FlushModeType.AUTO);
	}

	/**
	 * Detiene la gestion del servidor
	 */
	public synchronized void stop() {
		try {
			// SHUTDOWN is sent only when this process runs the database, as server or embedded; a
			// client leaves the database running.
			if (!client){
				if (launchServer || embedded) {
					logger.info("Stopping Database");
					manager.getTransaction().begin();
					Query q = manager.createNativeQuery("SHUTDOWN");
					q.executeUpdate();
					manager.getTransaction().commit();
				}
			}
		} catch (Exception e) {
			// A failing shutdown is only logged, and the finally block still closes the manager
			// and the factory.
			logger.error("Error Stoping Database" , e);
		} finally {
			manager.close();
			if (factory != null){
				factory.close();
			}
		}
	}

	/**
	 * Null is ignored. The finally block rolls back only if commit did not happen, so a failed
	 * persist leaves no open transaction on the shared manager.
	 */
	public synchronized void persist(Object entity) {
		if (entity != null) {
			manager.getTransaction().begin();
			try {
				manager.persist(entity);
				manager.getTransaction().commit();
			} finally {
				rollbackOpenTransaction();
			}
		}
	}

	/**
	 * Loads the managed copy by class and id before removing it, because the argument may be
	 * detached; with a null id nothing is removed but the empty transaction is still committed.
	 */
	public synchronized void remove(SinglePK entity) {
		if (entity != null) {
			manager.getTransaction().begin();
			if (entity.getId() != null) {
				entity = manager.find(entity.getClass(), entity.getId());
				if (entity != null) {
					manager.remove(entity);
				} else {
					logger.warn("removing null entity");
				}
			}
			manager.getTransaction().commit();
		}
	}

	/**
	 * One transaction covers the whole batch; null entries, null ids and ids no longer in the
	 * database are skipped.
	 */
	public synchronized void remove(Collection<SinglePK> entities) {
		if (entities != null && !entities.isEmpty()) {
			manager.getTransaction().begin();
			for (SinglePK entity : entities) {
				if (entity != null && entity.getId() != null) {
					entity = manager.find(entity.getClass(), entity.getId());
					if (entity != null) {
						manager.remove(entity);
					} else {
						logger.warn("removing null entity");
					}
				}
			}
			manager.getTransaction().commit();
		}
	}
	
	public synchronized <T> T find(Class<T> entityClass, Object primaryKey) {
		return manager.find(entityClass, primaryKey);
	}

	public synchronized void refresh(Object entity) {
		manager.refresh(entity);
	}

	/**
	 * Writes the manager's pending changes inside a short transaction; a failure becomes
	 * DatabaseException after the open transaction is rolled back, and removeWork in the finally
	 * block balances addWork.
	 */
	public synchronized void flush() throws DatabaseException {
		try {
			WorkManager.getInstance().addWork();
			manager.getTransaction().begin();
			manager.flush();
			manager.getTransaction().commit();
		} catch (Exception e) {
			throw new DatabaseException(e);
		}finally {
			rollbackOpenTransaction();
			WorkManager.getInstance().removeWork();
		}
	}
	
	/**
	 * The query must come from this manager. Only runtime exceptions are wrapped, with the
	 * localized Error_Consulting_Data message.
	 */
	public synchronized List<?> getResultList(Query q) throws DatabaseException {
		List<?> result = null;
		try {
			WorkManager.getInstance().addWork();
			result = q.getResultList();
		} catch (RuntimeException e) {
			throw new DatabaseException(ThermologgerMessages.get("Error_Consulting_Data"), e);
		} finally {
			WorkManager.getInstance().removeWork();
		}
		return result;
	}

	/**
	 * No result returns null; NoResultException is caught before the general RuntimeException
	 * clause because it is a subclass of it. Other failures, such as more than one row, become
	 * DatabaseException.
	 */
	public synchronized Object getSingleResult(Query q) throws DatabaseException{
		try {
			WorkManager.getInstance().addWork();
			return q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		} catch (RuntimeException e){
			throw new DatabaseException(ThermologgerMessages.get("Error_Consulting_Data"), e);			
		} finally {
			WorkManager.getInstance().removeWork();
		}
	}
	
	/**
	 * Each map entry binds a named parameter, so keys must match the :name placeholders; a null
	 * map runs the query without bindings.
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<?> getResultList(String ejbql, Map<String, Object> params) throws DatabaseException {
		Query q = manager.createQuery(ejbql);
		if (params != null) {
			for (String key : params.keySet()) {
				q.setParameter(key, params.get(key));
			}
		}
		return getResultList(q);
	}

	@SuppressWarnings("unchecked")
	public synchronized List<?> getResultList(String ejbql) throws DatabaseException {
		return getResultList(ejbql, null);
	}
	
	@SuppressWarnings("unchecked")
	public synchronized Object getSingleResult(String ejbql, Map<String, Object> params) throws DatabaseException{
		Query q = manager.createQuery(ejbql);
		if (params != null) {
			for (String key : params.keySet()) {
				q.setParameter(key, params.get(key));
			}
		}
		return getSingleResult(q);
	}

	@SuppressWarnings("unchecked")
	public synchronized Object getSingleResult(String ejbql) throws DatabaseException{
		try {
			return getSingleResult(ejbql, null);
		} catch (NoResultException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized void executeUpdate(String ejbql, Map<String, Object> params) throws DatabaseException{
		// Bulk update or delete written in the query language, not native SQL.
		Query q = manager.createQuery(ejbql);
		if (params != null) {
			for (String key : params.keySet()) {
				q.setParameter(key, params.get(key));
			}
		}
		// This joins a transaction that is already open, but commits it either way; a failure
		// rolls it back.
		if (!manager.getTransaction().isActive()){
			manager.getTransaction().begin();
		}
		try {
			q.executeUpdate();
			manager.getTransaction().commit();
		} finally {
			rollbackOpenTransaction();
		}
	}

	/**
	 * After a commit, no transaction is open; after a failure, the one left open is rolled back,
	 * so that the next begin on the shared manager works.
	 */
	private void rollbackOpenTransaction() {
		if (manager.getTransaction().isActive()) {
			manager.getTransaction().rollback();
		}
	}
	
	/**
	 * Runs native SQL statements separated by semicolons, all in one transaction committed only
	 * after the whole stream is read; the first failing statement rolls everything back as
	 * DatabaseException, and the stream is closed in the finally block.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void executeScript(java.io.InputStream inputStream) throws IOException, DatabaseException{
		final int STREAM_BUFFER_SIZE = 2<<13; // 16384 bytes
		byte readBytes [] = new byte[STREAM_BUFFER_SIZE];
		int i = 0, start, end;
		String creationScript;

		manager.getTransaction().begin();
		try {
			i = inputStream.read(readBytes);
			// Each chunk is decoded with the platform default charset.
			creationScript = new String(readBytes, 0, i);
			while (i >= 0){
				start = 0;
				end = 0;
				// Runs each statement ending in ';' inside the current text; text after the last
				// ';' is kept and prefixed to the next chunk. Example: a chunk ending in INSERT
				// INTO t VAL waits until the next read supplies UES (1);, then runs whole.
				while (end != -1 && start < creationScript.length()) {
					end = creationScript.indexOf(";", start);
					if (end != -1){
						String sql = creationScript.substring(start, end).trim();
						try {
							if (logger.isDebugEnabled()) {
								logger.debug("  executing query" + sql);
							}
							Query q = manager.createNativeQuery(sql);
							q.executeUpdate();
							start = end + 1;
						} catch (Exception e) {
							logger.error("error executing query: "+sql, e);
							throw e;
						}
					}
				}
				
				i = inputStream.read(readBytes);
				// Once read returns -1, text left after the last ';' is dropped without being run.
				if (i != -1) {
					creationScript = creationScript.substring(start) + new String(readBytes, 0, i);
				}
			}
		} catch (Exception e) {
			manager.getTransaction().rollback();
			throw new DatabaseException("error applying update patch", e);
		} finally {
			if (inputStream != null){
				inputStream.close();
			}
		}
		
		// Flushing before commit writes pending entity changes in the same transaction as the
		// script.
		manager.flush();
		manager.getTransaction().commit();
	} 
	
	/**
	 * A null id means a new row through persist; any other id goes through merge, which copies the
	 * state onto a managed instance. An active transaction is joined, but commit runs in every
	 * case.
	 */
	public synchronized void store(SinglePK entity) {
		if (!manager.getTransaction().isActive()) {
			manager.getTransaction().begin();
		}
		if (entity.getId() == null) {
			manager.persist(entity);
		} else {
			manager.merge(entity);
		}
		manager.getTransaction().commit();
	}

	/**
	 * Same rule per element, with one commit for the whole collection.
	 */
	public synchronized void store(Collection<SinglePK> entities) {
		if (!manager.getTransaction().isActive()) {
			manager.getTransaction().begin();
		}
		for (SinglePK entity : entities) {
			if (entity.getId() == null) {
				manager.persist(entity);
			} else {
				manager.merge(entity);
			}
		}
		manager.getTransaction().commit();
	}

	public synchronized File getPath() {
		return path;
	}

	public synchronized void setPath(File path) {
		this.path = path;
	}
	
	public boolean isEmbedded() {
		return embedded;
	}

	public synchronized void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	public synchronized EntityManager getManager() {
		return manager;
	}
	
}
