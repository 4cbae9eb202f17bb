/*
 * Starts the desktop application and lets the user install a new license file. main reads the
 * command-line flags, settles the installation and database folders, the locale and the logging
 * setup, and then calls start. start launches a worker that shows a four-step splash window while
 * it starts the database, creates or patches its schema, checks the license and builds the main
 * frame from XML. The worker's finished method then shows that frame and warns about duplicated
 * projects or probes. The static fields main fills (database, folders, client mode, language) are
 * the state the worker and introduceLicense read later.
 */
package com.lannovo.thermologger;

import com.lannovo.thermologger.components.ExampleFileFilter;
import com.lannovo.thermologger.components.ListPanel;
import com.lannovo.thermologger.core.ThermologgerComponentFactory;
import com.lannovo.thermologger.core.ThermologgerComponentFactoryFactory;
import com.lannovo.thermologger.core.ThermologgerCoreFactory;
import com.lannovo.thermologger.core.exception.DatabaseAlreadyRunningException;
import com.lannovo.thermologger.core.exception.DatabaseException;
import com.lannovo.thermologger.core.exception.LicenseNotFoundException;
import com.lannovo.thermologger.core.exception.ThermologgerException;
import com.lannovo.thermologger.data.persistence.Options;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.onewire.OneWireManager;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.ComponentFactoryFactory;
import com.lannovo.xml2java.core.CoreFactory;
import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2java.core.exception.BshException;
import com.lannovo.xml2java.util.ResourceManager;
import com.lannovo.xml2swing.components.IconFactory;
import com.lannovo.xml2swing.components.MainFrame;
import com.lannovo.xml2swing.components.label.Label;
import com.lannovo.xml2swing.components.window.Frame;
import com.lannovo.xml2swing.components.window.StartupWindow;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;
import com.lannovo.xml2swing.util.NarrowOptionPane;
import com.lannovo.xml2swing.util.SwingMessages;
import com.lannovo.xml2swing.util.SwingWorker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.persistence.PersistenceException;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.lf5.util.StreamUtils;
import org.hibernate.exception.JDBCConnectionException;

public class Thermologger {

    static {
        // log4j is configured by main, with its file in the data folder; read on its own, the
        // bundled log4j.properties would write thermologger.log in the current folder.
        System.setProperty("log4j.defaultInitOverride", "true");
    }

    private static Logger logger = Logger.getLogger(Thermologger.class);

    /**
     * Shared by start, which obtains it, and by the worker, which starts, queries and, on a failed
     * start, stops it.
     */
    private static Database db;

    /**
     * Set by main once the folder is settled; introduceLicense copies license files into it.
     */
    private static File installationDir;

    /**
     * Set by the -c flag and passed to Database.start as its third argument.
     */
    private static boolean clientMode = false;

    /**
     * Lazily created singleton that holds the product and vendor details read from the bundled
     * config file.
     */
    private static Thermologger instance;

    private String productName;
    private String productVersion;
    private String titaniunFrameworkVersion;
    private String productDescription;
    private String productEditionName;
    private String productEditionId;
    private String vendorName;
    private String vendorUrl;
    private String vendorEmail;
    private String vendorCopyright;

    /**
     * Options language code read from language.properties by main, or -1 when it could not be
     * read; the worker copies it into the stored Options.
     */
    private static int language;

    public static final String IBUTTON_EDITION = "ibutton";
    public static final String THERMOCOUPLE_EDITION = "thermocouple";
    public static final String PROFESSIONAL_EDITION = "professional";

    /**
     * Loads /thermologger.config.properties from the classpath; on any failure, such as a missing
     * resource, the error is only logged and every product and vendor field stays null.
     */
    private Thermologger() {
        try {
            Properties properties = new Properties();
            properties.load(Thermologger.class.getResourceAsStream
                ("/thermologger.config.properties"));
            productName = properties.getProperty("product.name");
            productVersion = properties.getProperty("product.version");
            productDescription = properties.getProperty("product.description");
            productEditionName = properties.getProperty("product.edition.name");
            productEditionId = properties.getProperty("product.edition.id");
            titaniunFrameworkVersion = properties.getProperty
                ("titaniun.framework.version");
            vendorName = properties.getProperty("vendor.name");
            vendorUrl = properties.getProperty("vendor.url");
            vendorEmail = properties.getProperty("vendor.email");
            vendorCopyright = properties.getProperty("vendor.copyright");
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Created on first call; main's first call may be the Windows default-folder branch, which
     * needs the edition name.
     */
    public static Thermologger getInstance() {
        if (instance == null)
            instance = new Thermologger();
        return instance;
    }


    /**
     * The database instance must exist before the worker runs, because construct uses db straight
     * away; the 4 matches the four step() calls in construct.
     */
    private void start() throws MalformedURLException, IOException {
        db = Database.getInstance();

        SwingWorker<?> worker = new MainFrameLauncherWorker
            (4, ImageIO.read(Thermologger.class.getResourceAsStream
                ("/thermologger/images/splashscreen.jpg")));
        worker.start();

    }

    /**
     * Startup order matters: the folders come before logging, because the log file is written into
     * the installation folder, and the look and feel is set before the fonts are rewritten.
     */
    public static void main(String[] args) {
        boolean consoleLog = false;
        boolean avoidBshException = true;
        try {
            Label.setFormatHtmlMandatory(false);

            File installationDir = null;

            File databaseDir = null;

            try {
                for (int i = 0; i < args.length; i++) {
                    // Each flag must be exactly two characters and start with "-"; for example "-p
                    // /opt/tl -l" sets the installation folder and turns on console logging, while
                    // "-port" fails here.
                    if (!args[i].startsWith("-") || args[i].length() != 2)
                        throw new ThermologgerException
                            (ThermologgerMessages.get
                                ("error.incorrect.parameters"));
                    // Letters other than p, c, l, r and b fall to the empty default and are
                    // ignored.
                    switch (args[i].charAt(1)) {
                        case 'p':

                            // -p and -r consume the next argument; if none follows, the index
                            // error is caught below and reported as incorrect parameters.
                            installationDir = new File(args[++i]);
                            break;
                        case 'c':

                            clientMode = true;

                            break;

                        case 'l':

                            consoleLog = true;

                            break;

                        case 'r':

                            i++;
                            ResourceManager.setResourceBasePath(args[i]);
                            break;

                        case 'b':

                            avoidBshException = false;
                            break;

                        default:
                    }
                }
            } catch (ThermologgerException e) {
                // Rethrown as is so its message is not replaced by the generic wrapper below.
                throw e;
            } catch (Exception e) {
                throw new ThermologgerException
                    (ThermologgerMessages.get("error.incorrect.parameters"));
            }

            // Without -p, Linux and Mac OS X use .thermologger under the user's home; any other OS
            // gets a fixed path that ends with the edition name from the config file.
            if (installationDir == null)
                if ("Linux".equals(System.getProperty("os.name"))
                    || "Mac OS X".equals(System.getProperty("os.name")))
                    installationDir = new File(System.getProperty("user.home"),
                        ".thermologger");
                else
                    installationDir = new File(
                        "C:\\Archivos de programa\\ThermoLogger Food Canning\\" + getInstance()
                            .productEditionName + "\\");


            Properties p = new Properties();
            language = -1;
            try {
                // A missing file or a non-numeric value leaves language at -1, which the switch
                // below treats as the default.
                p.load(new FileInputStream(new File(installationDir, "language.properties")));
                language = Integer.valueOf(p.getProperty("language"));
            } catch (Exception e) {
                logger.info("Seleccionado idioma por defecto: Archivo no encontrado");
            }

            switch (language) {
                case Options.SPANISH:
                    logger.info("Language: Spanish");
                    Locale.setDefault(new Locale("es"));
                    break;
                case Options.FRENCH:
                    logger.info("Language: French");
                    Locale.setDefault(new Locale("fr"));
                    break;
                case Options.ENGLISH:
                    logger.info("Language: English");
                    Locale.setDefault(new Locale("en"));
                    break;
                // The default case, including -1, selects Spanish, the same as Options.SPANISH.
                default:
                    logger.info("Language: Default");
                    Locale.setDefault(new Locale("es"));
                    break;
            }


            // Unless -b was given, BshException is added to the handler's avoid list.
            if (avoidBshException)
                DefaultThrowableHandler.getAvoid().add(BshException.class);

            Thermologger.installationDir = installationDir;

            // mkdir creates only the last folder level, so the parent of the chosen folder must
            // already exist.
            if (!installationDir.exists())
                installationDir.mkdir();

            AppPreferences.setBaseDir(installationDir);

            // database.properties in the base folder may redirect the database to a "db" subfolder
            // of its path property; any failure to read it falls back to the defaults below.
            File databasePath;
            try {
                Properties databaseProperties = new Properties();
                databaseProperties.load(new FileInputStream(new File
                    (AppPreferences.getBaseDir(), "database.properties")));
                databasePath =
                    new File(new File(databaseProperties.getProperty("path")), "db");

            } catch (Exception e) {
                logger.error(e);
                databasePath = null;
            }

            if (databasePath != null)
                databaseDir = databasePath;

            // databaseDir can only be set from database.properties; otherwise it defaults to "db"
            // inside the installation folder on Linux and Mac OS X, or to a fixed Windows path.
            if (databaseDir == null) {
                if ("Linux".equals(System.getProperty("os.name"))
                    || "Mac OS X".equals(System.getProperty("os.name")))
                    databaseDir = new File(installationDir, "db");
                else
                    databaseDir = new File("C:\\Archivos de Programa\\Thermologger Food Caning\\", "db");
            }

            if (!databaseDir.exists())
                databaseDir.mkdir();

            AppPreferences.setDBaseDir(databaseDir);

            // The factories are registered before any component is built, and the worker's frame
            // creation depends on them.
            ComponentFactoryFactory.setInstance(new ThermologgerComponentFactoryFactory());
            CoreFactory.setInstance(new ThermologgerCoreFactory());
            IconFactory.addIcons("xml2swing/icons/swing-icons.properties");
            IconFactory.addIcons("xml2swing/icons/swing-default-stock-icons.properties");
            IconFactory.addIcons("thermologger/icons/thermologger-icons.properties");
            IconFactory.addIcons("thermologger/icons/thermologger-default-stock-icons.properties");

            Properties properties = new Properties();
            InputStream inputStream = null;
            // File logging starts from the bundled log4j.properties and only overrides appender
            // A1's file, pointing it at thermologger.log in the installation folder; with -l, a
            // console appender at INFO replaces the file setup.
            if (!consoleLog) {

                try {
                    inputStream = Thermologger.class.getResourceAsStream("/log4j.properties");

                    properties.load(inputStream);
                    properties.setProperty("log4j.appender.A1.File", new File
                        (installationDir, "thermologger.log").getAbsolutePath());

                    PropertyConfigurator.configure(properties);
                } finally {
                    if (inputStream != null)
                        inputStream.close();
                }

            } else {
                ConsoleAppender appender = new ConsoleAppender();
                appender.setName("A2");
                appender
                    .setLayout(new PatternLayout("[%d] %-5p %c %x - %m%n"));
                appender.setThreshold(Level.INFO);
                appender.activateOptions();
                BasicConfigurator.configure(appender);
                Logger.getRootLogger().setLevel(Level.INFO);
            }

            // With log4j's default initialisation turned off, this is the first message logged
            // after an appender has been configured; the language messages above are logged before
            // any appender exists.
            logger.info("starting " + Thermologger.getInstance().getProductName() + " " +
                Thermologger.getInstance().getProductEditionName() + " " +
                Thermologger.getInstance().getProductVersion());

            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());


            // Every look-and-feel default whose key contains ".font" is replaced by a plain
            // (non-bold) form of the default label font; this has to come after setLookAndFeel,
            // which replaces those defaults.
            JLabel label = new JLabel();
            Font f = label.getFont();
            Font plainFont = f.deriveFont(Font.PLAIN);
            for (Map.Entry<Object, Object> e : UIManager.getLookAndFeelDefaults().
                entrySet()) {
                if (e.getKey() instanceof String && ((String) e.getKey()).contains(".font"))
                    UIManager.put(e.getKey(), plainFont);
            }

            Thermologger.getInstance().start();


        } catch (Throwable e) {
            // Any failure during startup, including bad parameters, ends in an error dialog with
            // no parent frame.
            DefaultThrowableHandler.showExceptionDialog(
                (Frame) null, ThermologgerMessages.get("Error_Starting_Application"), e);
        }
    }

    /**
     * Needs a confirmation, a chosen .lic file that OneWireManager accepts, and then copies it
     * over license.lic in the installation folder; declining, cancelling the chooser or a rejected
     * file changes nothing.
     */
    public static void introduceLicense() throws Exception {

        JOptionPane optionPane = new NarrowOptionPane(NarrowOptionPane.DEFAULT_MAX_CHARACTERS_PER_LINE);
        optionPane.setMessage(ThermologgerMessages.get("change_license_warning"));
        optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
        optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
        JDialog d = optionPane.createDialog(MainFrame.getInstance(), SwingMessages
            .get("warning"));
        d.setModal(true);
        d.setVisible(true);
        // getValue is null when the dialog is closed without a button, which counts as "no".
        if (optionPane.getValue() != null && ((Number) optionPane.getValue())
            .intValue() == JOptionPane.YES_OPTION) {

            JFileChooser fc = new JFileChooser();
            ExampleFileFilter filter = new ExampleFileFilter();
            filter.addExtension("lic");
            filter.setDescription(ThermologgerMessages.get("License_Files"));
            fc.setFileFilter(filter);
            int returnVal = fc.showOpenDialog(MainFrame.getInstance());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();

                try {
                    // Only used to test the file; any exception shows the error dialog and returns
                    // before anything is copied.
                    OneWireManager.getEncodedLicenses(file);
                } catch (Exception e) {
                    optionPane = new NarrowOptionPane(NarrowOptionPane.DEFAULT_MAX_CHARACTERS_PER_LINE);
                    optionPane.setMessage(ThermologgerMessages.get("change_license_error"));
                    optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
                    optionPane.setOptionType(JOptionPane.DEFAULT_OPTION);
                    d = optionPane.createDialog(MainFrame.getInstance(), SwingMessages
                        .get("error"));
                    d.setModal(true);
                    d.setVisible(true);
                    return;
                }

                if (file != null) {
                    // A name without a dot gets ".lic" appended; this happens after the check
                    // above, which was given the file as selected.
                    if (file.getName().indexOf('.') < 0)
                        file = new File(file.getParentFile(), file.getName() + ".lic");

                    if (!file.exists())
                        throw new FileNotFoundException(file.toString());

                    // Overwrites any existing license.lic in the installation folder.
                    File licenseFile = new File(installationDir, "license.lic");
                    StreamUtils.copy(new FileInputStream(file)
                        , new FileOutputStream(licenseFile));

                    optionPane = new NarrowOptionPane();
                    optionPane.setMessage(ThermologgerMessages.get("change_license_ok"));
                    optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
                    optionPane.setOptionType(JOptionPane.DEFAULT_OPTION);
                    d = optionPane.createDialog(MainFrame.getInstance(), SwingMessages
                        .get("report"));
                    d.setModal(true);
                    d.setVisible(true);
                }
            }


        }

    }

    /**
     * Drives the splash window: construct does the slow startup work and returns the main frame,
     * and finished shows that frame or reports why startup failed.
     */
    private class MainFrameLauncherWorker extends SwingWorker<Frame> {

        /**
         * Starts true, so any path that does not reach a successful license check is treated as
         * missing a license; finished reads it to show the license dialog.
         */
        private boolean licenseNotFoundException = true;
        /**
         * Holds the frame that construct builds; within this class it hides the outer static
         * singleton field of the same name.
         */
        private Frame instance;
        private StartupWindow startupWindow;

        /**
         * The splash window is visible as soon as the worker is constructed, before start is
         * called.
         */
        public MainFrameLauncherWorker(int splashWindowSteps, BufferedImage splashWindowImage) {
            startupWindow = new StartupWindow(splashWindowSteps, splashWindowImage);
            startupWindow.setStringsEnabled(true);
            startupWindow.setVisible(true);
        }

        protected Frame construct() throws Exception {

            ComponentFactory factory = new
                ThermologgerComponentFactory();

            startupWindow.setString
                (ThermologgerMessages.get("thermologger.database.start"));
            // Server launch and embedded mode come from AppPreferences, and client mode from the
            // -c flag.
            db.start(AppPreferences.getInstance().isLaunchServer(),
                AppPreferences.getInstance().isEmbeddedServer(), clientMode);

            startupWindow.step();

            startupWindow.setString
                (ThermologgerMessages.get("thermologger.database.check"));

            boolean newDataBase;

            // An empty Options table means a fresh database, which gets a new Options row holding
            // the current product version instead of being patched.
            if (((Number) db
                .getSingleResult("select count(o) from " + Options.class.getName()
                    + " o")).intValue() == 0)
                newDataBase = true;
            else
                newDataBase = false;

            //first time we are using version in database
            if (!newDataBase) {
                String version = (String) db
                    .getSingleResult("select o.version from " + Options.class
                        .getName() + " o");
                // A null version is treated as a pre-1.1.0 schema: the 1.1.0 patch is applied and
                // the loop below continues from 1.1.0.
                if (version == null) {
                    logger.info("Updating Database to 1.1.0");
                    startupWindow.setString
                        (ThermologgerMessages.get("thermologger.database.updating"));
                    db.applyPatch("patch-to-1.1.0.sql");
                    version = "1.1.0";
                }

                // Compares strings, not numbers, against the first five characters of the product
                // version: stored "1.1.0" against "1.3.2" from "1.3.2-beta" gives a negative
                // result, so patches run.
                if (version.compareTo(Thermologger.getInstance().getProductVersion().
                    substring(0, 5)) < 0) {
                    logger.info("Updating Database to current version");

                    startupWindow.setString
                        (ThermologgerMessages.get("thermologger.database.updating"));

                    List<String> versions = Arrays.asList(Database.VERSION_HISTORY);

                    // Patches run in order from the stored version to the last entry of
                    // VERSION_HISTORY; with a history of 1.1.0, 1.2.0, 1.3.0 and a stored 1.1.0,
                    // it applies patch-from-1.1.0-to-1.2.0.sql and then
                    // patch-from-1.2.0-to-1.3.0.sql.
                    int physicalVersionIndex = versions.indexOf(version);


                    String from, to;
                    for (int i = physicalVersionIndex; i < Database.VERSION_HISTORY.
                        length - 1; i++) {
                        from = Database.VERSION_HISTORY[i];
                        to = Database.VERSION_HISTORY[i + 1];

                        db.applyPatch("patch-from-" + from + "-to-" +
                            to + ".sql");
                    }
                }
            } else {

                logger.info("Created Database");

                Options options = new Options();
                options.setVersion(Thermologger.getInstance().getProductVersion());

                db.store(options);
            }


            Options options = db.getOptions();
            // Passes the language read at startup, -1 when none was read.
            options.setLanguage(language);

            startupWindow.step();

            startupWindow.setString
                (ThermologgerMessages.get("thermologger.license.check"));
            try {
                OneWireManager.getInstance().checkLicense();
                licenseNotFoundException = false;
            } catch (LicenseNotFoundException e) {
                licenseNotFoundException = true;
            }
            startupWindow.step();

            startupWindow.setString
                (ThermologgerMessages.get("thermologger.desktop.start"));

            // The main frame is built from the XML description by the Thermologger component
            // factory, and its core then receives these three events in this order.
            instance = (Frame) factory.createComponent
                ("thermologger/thermologger.xml");
            instance.getCore().handle("down@global.var_flooding");
            instance.getCore().handle("down@global.init");
            instance.getCore().handle("load");

            // The callback is registered before finished runs, so when finished reports a missing
            // license through this handler, the frame title gets the "Demo" text appended.
            DefaultThrowableHandler
                .addCallback(LicenseNotFoundException
                    .class, new Runnable() {
                public void run() {
                    instance.setTitle(instance.getTitle() + " " +
                        ThermologgerMessages.get("Demo"));
                }
            });

            WorkManager.getInstance().addBusyable(instance);
            DefaultThrowableHandler.setModal(true);

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenSize = toolkit.getScreenSize();
            // Size always comes from the stored options; only the location falls back to centring,
            // for example (1920 - 1024) / 2 = 448 for x.
            instance.setSize(options.getDesktopWidth(), options.getDesktopHeight());
            int x, y;
            // centre on screen when no location has been stored
            if (options.getDesktopLocationX() == null) {
                x = (screenSize.width - instance.getWidth()) / 2;
                y = (screenSize.height - instance.getHeight()) / 2;
            } else {
                x = options.getDesktopLocationX();
                y = options.getDesktopLocationY();
            }
            instance.setLocation(x, y);

            startupWindow.step();

            // The half-second pause keeps the splash at its final step before the frame is
            // returned.
            Thread.sleep(500);

            return instance;
        }

        protected void finished() {
            try {
                try {
                    try {
                        startupWindow.setVisible(false);
                        startupWindow.dispose();

                        // get() returns the frame from construct, or throws ExecutionException
                        // carrying whatever construct threw.
                        Frame mainFrame = get();
                        mainFrame.setVisible(true);

                        // Registered before the dialogs below, which use MainFrame.getInstance()
                        // as their parent.
                        MainFrame.setInstance(instance);

                        if (licenseNotFoundException)
                            DefaultThrowableHandler.showExceptionDialog(
                                new LicenseNotFoundException());

                        // Duplicated probes are checked only when no duplicated projects are
                        // found, so at most one of the two warnings is shown.
                        List<Project> duplicatedProjects = db.checkDuplicatedProjects();
                        if (!duplicatedProjects.isEmpty()) {
                            logger.warn("Duplicated projects " + duplicatedProjects);

                            JOptionPane optionPane = new NarrowOptionPane();
                            optionPane.setMessage(ThermologgerMessages
                                .get("duplicated_projects_warning"));
                            optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
                            optionPane.setOptionType(JOptionPane.DEFAULT_OPTION);
                            JDialog d = optionPane.createDialog(MainFrame.getInstance(), SwingMessages
                                .get("warning"));
                            d.setModal(true);
                            d.setVisible(true);
                        } else {
                            List<Probe> duplicatedProbes = db.checkDuplicatedprobes();
                            if (!duplicatedProbes.isEmpty()) {
                                logger.warn("duplicated probes " + duplicatedProbes);

                                JOptionPane optionPane = new NarrowOptionPane();
                                optionPane.setMessage(new ListPanel
                                    (ThermologgerMessages.get
                                        ("more_than_one_probe_with_same_id"), duplicatedProbes));
                                optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
                                optionPane.setOptionType(JOptionPane.DEFAULT_OPTION);
                                JDialog d = optionPane.createDialog(MainFrame.getInstance(), SwingMessages
                                    .get("warning"));
                                d.setModal(true);
                                d.setVisible(true);
                            }
                        }


                    } catch (ExecutionException e) {
                        // Rethrows the real cause so the DatabaseException handler below can
                        // inspect it.
                        if (e.getCause() != null)
                            throw e.getCause();
                    }
                } catch (DatabaseException e) {
                    Throwable cause = e.getCause();
                    // A connection failure whose SQLException has SQL state 08001, wrapped as
                    // PersistenceException, then JDBCConnectionException, then SQLException, is
                    // reported as DatabaseAlreadyRunningException; any other DatabaseException is
                    // rethrown unchanged.
                    if (cause instanceof PersistenceException
                        && cause.getCause() != null
                        && cause.getCause() instanceof JDBCConnectionException
                        && cause.getCause().getCause() != null
                        && cause.getCause().getCause() instanceof SQLException
                        && "08001"
                        .equals(((SQLException) cause.getCause().getCause()).getSQLState()))
                        throw new DatabaseAlreadyRunningException();

                    throw e;
                }

            } catch (Throwable e) {
                // Every startup failure ends here: the error is shown with no parent frame and the
                // database is stopped, with errors while stopping only logged.
                DefaultThrowableHandler.showExceptionDialog((Frame) null
                    , ThermologgerMessages.get("Error_Starting_Application"), e);
                try {
                    if (db != null)
                        db.stop();
                } catch (Exception ex) {
                    logger.error(ex);
                }

            }
        }
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getTitaniunFrameworkVersion() {
        return titaniunFrameworkVersion;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductEditionName() {
        return productEditionName;
    }

    public String getProductEditionId() {
        return productEditionId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getVendorUrl() {
        return vendorUrl;
    }

    public String getVendorEmail() {
        return vendorEmail;
    }

    public String getVendorCopyright() {
        return vendorCopyright;
    }

    public static File getInstallationDir() {
        return installationDir;
    }

    /**
     * Changes only the folder that introduceLicense writes into; AppPreferences keeps the base
     * folder that main gave it.
     */
    public static void setInstallationDir(File installationDir) {
        Thermologger.installationDir = installationDir;
    }
}
